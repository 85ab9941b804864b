/*
 * Function object writing a given value into a waypoint's altitude rate.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

private object WayPointAltitudeRateSetter : (WayPoint, Int) -> Unit {
    override fun invoke(wp: WayPoint, value: Int) {
        wp.altitudeRate = value
    }
}
