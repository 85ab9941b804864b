package com.zenrato.dialogs

import android.app.Activity
import android.os.Handler
import android.support.v7.app.AlertDialog
import com.zenrato.R
import com.zenrato.State
import kotlinx.android.synthetic.main.gps_time.view.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

fun Activity.showGPSTime() {
    val view = layoutInflater.inflate(R.layout.gps_time,null)
    var gpsShowRunning = true

    // "HH" is the 24-hour clock, so 13:05 UTC shows as 13:05.
    val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
    val handler = Handler()

    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

    // refreshes the shown time until the dialog is closed
    handler.post(object : Runnable {
        override fun run() {
            // Shows the time of the last device location fix, not the current clock, so it stops
            // advancing when fixes stop.
            val lastLocationTime = State.lastDeviceLocation?.time
            view.gps_time.text = if (lastLocationTime != null) simpleDateFormat.format(Date(lastLocationTime)) else "no GPS Time"
            // Polls every 100 ms until the dialog is dismissed or the activity is destroyed.
            if (gpsShowRunning && !isDestroyed) handler.postDelayed(this, 100)
        }
    })


    AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
            .setView(view)
            .setTitle("Android GPS Time")
            .setPositiveButton(android.R.string.ok, null)
            // OK and cancel both dismiss the dialog.
            .setOnDismissListener { gpsShowRunning = false }
            .show()
}
