/*
 * Polls every second until the kopter reports a known version, then shows an error dialog if it is
 * older than 2.19.6, or otherwise puts the app and kopter versions in the navigation title.
 */
package com.zenrato

import android.support.v7.app.AlertDialog
import android.widget.TextView

internal class VersionCheckRunnable constructor(val activity: NewMapActivity) : Runnable {

    override fun run() {
        if (activity.ac.mk.version != null && activity.ac.mk.version.known) {
            // Confirming the dialog finishes the activity through VersionTooOldListener.
            if (!activity.ac.mk.version.isEqualOrNewerThan(2, 19, 6)) {
                AlertDialog.Builder(activity).setTitle(R.string.error).setMessage(
                        "Current Kopter version (" + activity.ac.mk.version.toString() + ") is too old! Must be minimal 2.19g")
                        .setPositiveButton(android.R.string.ok, VersionTooOldListener(this)).show()
            } else {
                val tv = activity.findViewById(R.id.navigation_title) as TextView
                tv.text = "KopterTool v2.1.8 / Kopter " + activity.ac.mk.version
            }
        } else {
            activity.handler.postDelayed(this, 1000)
        }
    }
}
