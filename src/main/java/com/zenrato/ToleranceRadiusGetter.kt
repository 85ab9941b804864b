/*
 * Returns a waypoint's toleranceRadius as an integer without changing the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object ToleranceRadiusGetter : (WayPoint) -> Int {
    override fun invoke(it: WayPoint) = it.toleranceRadius
}
