/*
 * Calls the given setter once for each selected waypoint, passing every one the same integer
 * value.
 */
package com.zenrato

import org.ligi.ufo.WayPoint

internal object ApplyIntToAllWPS : (Int,(WayPoint,Int) -> Unit) -> Unit {

    override fun invoke(intValue:Int,changeTypeFun:((WayPoint,Int) -> Unit))
    {
        for (wayPoint in WayPoints.selected) changeTypeFun(wayPoint,intValue)
    }
}
