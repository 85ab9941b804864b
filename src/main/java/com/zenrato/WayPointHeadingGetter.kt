/*
 * Reads a waypoint's heading value as a function of the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointHeadingGetter : (WayPoint) -> Int {
    override fun invoke(wayPoint: WayPoint) = wayPoint.heading
}
