package com.zenrato.wpgen

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.zenrato.ApplicationController
import com.zenrato.R
import com.zenrato.WPLReader
import com.zenrato.WayPoints
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus
import org.ini4j.Ini
import java.io.File

/**
 * Lists the .wpl files saved under the flight plan path; the one picked replaces the waypoints.
 */
fun showWayPointLoadDialog(activity: Activity) {
    val ac = activity.applicationContext as ApplicationController
    val files = File(ac.flightPlanPath).listFiles { _, name -> name.endsWith(".wpl") }.orEmpty().sorted()
    AlertDialog.Builder(activity, R.style.KopterToolAlertTheme)
            .setTitle("Open waypoints")
            .setItems(files.map { it.nameWithoutExtension }.toTypedArray()) { _, which ->
                val loaded = WPLReader.getWayPoints(Ini(files[which]))
                WayPoints.all.clear()
                WayPoints.all.addAll(loaded)
                EventBus.getDefault().post(WayPointsChangeEvent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
}
