/*
 * Returns a waypoint's holdTime as an integer without changing the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object HoldTimeGetter : (WayPoint) -> Int {
    override fun invoke(it: WayPoint) = it.holdTime
}
