/*
 * Overwrites a waypoint's toleranceRadius with the given integer; no range check is applied here.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

object ToleranceRadiusSetter : (WayPoint, Int) -> Unit {
    override fun invoke(wp: WayPoint, value: Int) {
        wp.toleranceRadius = value
    }
}
