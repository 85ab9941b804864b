/*
 * Reads a waypoint's speed value as a function of the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointSpeedGetter : (WayPoint) -> Int {
    override fun invoke(wayPoint: WayPoint) = wayPoint.speed
}
