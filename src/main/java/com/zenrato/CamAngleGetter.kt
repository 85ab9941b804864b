/*
 * Returns a waypoint's camAngle as an integer without changing the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object CamAngleGetter : (WayPoint) -> Int {
    override fun invoke(it: WayPoint) = it.camAngle
}
