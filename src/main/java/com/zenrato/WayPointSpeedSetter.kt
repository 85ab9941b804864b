/*
 * Writes the given Int into the waypoint's speed field.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointSpeedSetter : (WayPoint, Int) -> Unit {
    override fun invoke(waypoint: WayPoint, value: Int) {
        waypoint.speed = value
    }
}
