/*
 * Writes the given Int into the waypoint's autoTrigger field.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointAutoTriggerSetter : (WayPoint, Int) -> Unit {
    override fun invoke(waypoint: WayPoint, value: Int) {
        waypoint.autoTrigger = value
    }
}
