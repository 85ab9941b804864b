/*
 * Writes the given integer straight into a waypoint's altitude, replacing the previous value.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object AltitudeSetter : (WayPoint, Int) -> Unit {
    override fun invoke(wp: WayPoint, value: Int) {
        wp.altitude = value
    }

}
