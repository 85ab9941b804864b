/*
 * Shows the privacy policy string, parsed as HTML, in a dialog. LinkMovementMethod makes links in
 * that text respond to taps; without it, link spans would render but not react.
 */
package com.zenrato.dialogs

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Html
import android.text.method.LinkMovementMethod
import com.zenrato.R
import kotlinx.android.synthetic.main.privacy_policy.view.*
import org.ligi.kaxt.inflate

fun Activity.showPrivacyPolicy() {
    val view = inflate(R.layout.privacy_policy)

    view.privacy_content.movementMethod = LinkMovementMethod()
    view.privacy_content.text = Html.fromHtml(getString(R.string.privacy_policy_text))

    AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
