/*
 * Finishes the version check's activity on any click from the too-old dialog, ignoring which
 * button.
 */
package com.zenrato

import android.content.DialogInterface

internal class VersionTooOldListener constructor(private val context: VersionCheckRunnable) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        context.activity.finish()
    }
}
