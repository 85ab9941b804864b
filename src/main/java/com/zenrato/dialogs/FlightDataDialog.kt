/*
 * Estimates a mission's length, waypoint count, hold time and flight time from the global
 * WayPoints list and shows them in a dialog. A single pass over the list sums three things: the
 * distances between consecutive counted waypoints, the travel time from each leg's speed, and the
 * hold times. The results then fill a layout shown in an AlertDialog. A travel time of -1 marks an
 * unknown estimate, and both travel and total time then show placeholders.
 */
package com.zenrato.dialogs

import android.content.Context
import android.location.Location
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import com.zenrato.R
import com.zenrato.WayPoints
import com.zenrato.helper.formatMeters
import com.zenrato.helper.toLocation
import org.ligi.ufo.DUBwiseHelper

fun showFlightDataDialog(context: Context) {
    val mLayoutInflater = LayoutInflater.from(context)
    val view = mLayoutInflater.inflate(R.layout.wpgen_info_block, null)

    var last_location: Location? = null

    var wp_count = 0
    var wp_distance = 0f
    var wp_hold_time = 0
    var wp_travel_time = 0f

    for (wp in WayPoints.all) {
        // Only types 0 and 3 count; other waypoints are skipped, so a leg runs from the previous
        // counted waypoint.
        if (wp.type == 0 || wp.type == 3) {
            wp_count += 1

            val act_location = wp.toLocation()

            if (last_location != null) {
                val act_distance = act_location.distanceTo(last_location)
                if (wp.speed > 0 && wp_travel_time >= 0) {
                    // Speed is divided by 10 first: a speed of 50 becomes 5, so a 100 m leg adds
                    // 20.
                    wp_travel_time += act_distance / (wp.speed / 10f)
                } else {
                    // From here on, the >= 0 check above fails, so travel time stays -1 for all
                    // later legs.
                    wp_travel_time = -1f
                }
                wp_distance += act_distance
            }

            wp_hold_time += wp.holdTime

            last_location = act_location
        }

    }

    wp_travel_time = Math.round(wp_travel_time).toFloat()

    view.findViewById<TextView>(R.id.wp_total_length_label).setText(R.string.length)
    view.findViewById<TextView>(R.id.wp_total_length).text = wp_distance.formatMeters()
    view.findViewById<TextView>(R.id.wp_count).text = wp_count.toString()

    view.findViewById<TextView>(R.id.wp_count_label).setText(R.string.count)
    view.findViewById<TextView>(R.id.wp_total_time_label).setText(R.string.total_time)
    view.findViewById<TextView>(R.id.wp_travel_time_label).setText(R.string.travel_time)

    if (wp_travel_time >= 0) {
        view.findViewById<TextView>(R.id.wp_travel_time).text = DUBwiseHelper.seconds2str(wp_travel_time.toInt())
        view.findViewById<TextView>(R.id.wp_total_time).text = DUBwiseHelper.seconds2str((wp_travel_time + wp_hold_time).toInt())
    } else {
        view.findViewById<TextView>(R.id.wp_travel_time).text = "??:??"
        view.findViewById<TextView>(R.id.wp_total_time).text = "??:??"
    }

    view.findViewById<TextView>(R.id.wp_hold_time_label).setText(R.string.hold_time)
    view.findViewById<TextView>(R.id.wp_hold_time).text = DUBwiseHelper.seconds2str(wp_hold_time)

    AlertDialog.Builder(context, R.style.KopterToolAlertTheme)
            .setTitle(R.string.estimated_flight_data)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
