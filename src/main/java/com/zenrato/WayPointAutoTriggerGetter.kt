/*
 * Reads a waypoint's autoTrigger value as a function of the waypoint.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointAutoTriggerGetter : (WayPoint) -> Int {
    override fun invoke(wayPoint: WayPoint) = wayPoint.autoTrigger
}
