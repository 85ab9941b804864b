/*
 * Overwrites a waypoint's eventChannelValue with the given integer; no range check is applied
 * here.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object EventChannelSetter : (WayPoint, Int) -> Unit {
    override fun invoke(wp: WayPoint, value: Int) {
        wp.eventChannelValue = value
    }
}
