/*
 * Turns a parsed INI into waypoints, one per numbered section from 1 up to the stated count.
 */
package com.zenrato

import org.ini4j.Ini
import org.ligi.ufo.WayPoint

/**
 * Reads the waypoints of a .wpl file: [General] NumberOfWaypoints, then one [PointN] section each,
 * as exportToFile writes them.
 */
object WPLReader {
    fun getWayPoints(ini: Ini): List<WayPoint> {
        // A missing count gives 0 and so an empty list; a non-numeric count throws.
        val count = ini.get("General", "NumberOfWaypoints")?.toInt() ?: 0
        return (1..count).map { i ->
            val point = ini["Point$i"]!!
            // Absent keys read as 0; a value that is not a plain integer, such as 20.5, throws
            // NumberFormatException.
            val int = { key: String -> point[key]?.toInt() ?: 0 }
            // Degrees are scaled to 1e7 units and truncated, so 48.2 becomes 482000000. A missing
            // section or coordinate throws.
            WayPoint((point["Latitude"]!!.toDouble() * 1e7).toInt(), (point["Longitude"]!!.toDouble() * 1e7).toInt()).apply {
                type = int("Type")
                altitude = int("Altitude")
                altitudeRate = int("ClimbRate")
                speed = int("Speed")
                heading = int("Heading")
                holdTime = int("DelayTime")
                toleranceRadius = int("Radius")
                camAngle = int("CAM-Nick")
                eventChannelValue = int("WP_Event_Channel_Value")
                autoTrigger = int("AutoTrigger")
            }
        }
    }
}
