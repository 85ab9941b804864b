/*
 * Applies a new Y distance to the area spec and stores it as the remembered default. It then
 * regenerates the area waypoints from the map's current projection, replaces the selection with
 * them and posts a change event.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.AreaGeneratorSpec
import com.zenrato.wpgen.generator.generateArea
import org.greenrobot.eventbus.EventBus

internal class AreaDistanceYListener(private val areaSpec: AreaGeneratorSpec,private val planMap:PlanMapExtraBaseNewMap) : (Int) -> Unit {
    override fun invoke(value:Int) {
        // An unchanged value returns early, so a repeated callback causes no regeneration or
        // event.
        if (areaSpec.distance_y != value) {
            areaSpec.distance_y = value
            State.defaultAreaDistanceY = value
            WayPoints.replaceSelected(generateArea(planMap.projection(),areaSpec))
            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }
}
