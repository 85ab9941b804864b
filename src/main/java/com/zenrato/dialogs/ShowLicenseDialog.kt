/*
 * Shows the connected device's license fields as HTML in a dialog. When mk.license is null, it
 * shows a plain "Must be connected" message instead.
 */
package com.zenrato.dialogs

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.text.Html
import com.zenrato.R
import kotlinx.android.synthetic.main.license.view.*
import org.ligi.kaxt.inflate
import org.ligi.ufo.MKCommunicator

fun Activity.showLicenseDialog(mk: MKCommunicator) {
    val view = inflate(R.layout.license)

    view.license_info_tv.text =
            mk.license?.let {
                // Line breaks come from the br tags, because Html.fromHtml collapses the
                // template's raw newlines and indentation as whitespace.
                Html.fromHtml("""
        <b>User:</b> ${it.user}<br/>
        <b>Email:</b> ${it.email}<br/>
        <b>Feature:</b> ${it.feature}<br/>
        <b>Range:</b> ${it.range}m<br/>
        <b>WayPoints:</b> ${it.wayPoints}<br/>
        <b>Expire:</b> ${it.expire}<br/>
        <b>Ignore RCLost:</b> ${it.ignoreRCLost()}<br/>
        <b>OEM:</b> ${it.oem?.takeIf { it.isNotBlank() } ?: "ZenraTo"}<br/>
            """)
            } ?: "Must be connected"

    AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
            .setView(view)
            .setTitle("License Info")
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
