/*
 * Writes the given Int into the waypoint's holdTime field.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointHoldTimeSetter : (WayPoint, Int) -> Unit {
    override fun invoke(waypoint: WayPoint, value: Int) {
        waypoint.holdTime = value
    }
}
