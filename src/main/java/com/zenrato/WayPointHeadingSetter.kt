/*
 * Writes the given Int into the waypoint's heading field.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointHeadingSetter : (WayPoint, Int) -> Unit {
    override fun invoke(waypoint: WayPoint, value: Int) {
        waypoint.heading = value
    }
}
