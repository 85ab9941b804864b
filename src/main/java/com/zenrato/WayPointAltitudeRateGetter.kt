/*
 * Function object returning a waypoint's altitude rate.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

private object WayPointAltitudeRateGetter : (WayPoint) -> Int {
    override fun invoke(wayPoint: WayPoint) = wayPoint.altitudeRate
}
