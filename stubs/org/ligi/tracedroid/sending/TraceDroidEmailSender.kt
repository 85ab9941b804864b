// Stand-in for the tracedroid crash-report library: offers saved stack traces for sending by mail.
package org.ligi.tracedroid.sending

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import org.ligi.tracedroid.TraceDroid

/**
 * Offers saved traces by mail, deleting them on either button; returns false when none exist.
 */
object TraceDroidEmailSender {
    @JvmStatic
    fun sendStackTraces(email: String, activity: Activity): Boolean {
        val traces = TraceDroid.traceDir.listFiles().orEmpty()
        if (traces.isEmpty()) return false
        AlertDialog.Builder(activity)
                .setMessage("Send ${traces.size} crash report(s)?")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain")
                            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email.trim()))
                            .putExtra(Intent.EXTRA_TEXT, traces.joinToString("\n") { it.readText() }))
                    traces.forEach { it.delete() }
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> traces.forEach { it.delete() } }
                .show()
        return true
    }
}
