/*
 * Function object returning a waypoint's altitude.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

private object WayPointAltitudeGetter : (WayPoint) -> Int {
    override fun invoke(wayPoint: WayPoint) = wayPoint.altitude
}
