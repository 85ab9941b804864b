/*
 * Overwrites a waypoint's camAngle with the given integer; no range check is applied here.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object CamAngleSetter : (WayPoint, Int) -> Unit {
    override fun invoke(wp: WayPoint, value: Int) {
        wp.camAngle = value
    }
}
