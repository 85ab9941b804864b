/*
 * Shows a picker of the .wpl files in the flight plan folder, listed by name. A tap parses that
 * file as INI; on success it replaces the whole waypoint list and posts a change event.
 */
package com.zenrato.wpgen

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.Toast
import com.zenrato.ApplicationController
import com.zenrato.R
import com.zenrato.WPLReader
import com.zenrato.WayPoints
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus
import org.ini4j.Ini
import java.io.File
import java.io.IOException

/**
 * Lists the .wpl files saved under the flight plan path; the one picked replaces the waypoints,
 * unless it cannot be read.
 */
fun showWayPointLoadDialog(activity: Activity) {
    val ac = activity.applicationContext as ApplicationController
    // A missing folder gives null, which becomes an empty list. The labels and the which index
    // share this sorted order, so the indexes match.
    val files = File(ac.flightPlanPath).listFiles { _, name -> name.endsWith(".wpl") }.orEmpty().sorted()
    AlertDialog.Builder(activity, R.style.KopterToolAlertTheme)
            .setTitle("Open waypoints")
            .setItems(files.map { it.nameWithoutExtension }.toTypedArray()) { _, which ->
                val loaded = try {
                    WPLReader.getWayPoints(Ini(files[which]))
                } catch (e: IOException) {
                    // On a read failure the waypoint list is left as it was.
                    Toast.makeText(activity, R.string.wpl_read_error, Toast.LENGTH_LONG).show()
                    return@setItems
                }
                WayPoints.all.clear()
                WayPoints.all.addAll(loaded)
                EventBus.getDefault().post(WayPointsChangeEvent)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
}
