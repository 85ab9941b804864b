/*
 * Writes the given integer into a waypoint's type, for use as the setter.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object WayPointTypeSetter : (WayPoint, Int)->Unit {
    override fun invoke(wp:WayPoint,value:Int)
    {
        wp.type = value
    }

}
