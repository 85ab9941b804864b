/*
 * Applies a new invert_x flag to the area spec and stores it as the remembered default. It then
 * regenerates the area waypoints from the map's current projection, replaces the selection with
 * them and posts a change event.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.AreaGeneratorSpec
import com.zenrato.wpgen.generator.generateArea
import org.greenrobot.eventbus.EventBus

internal class AreaInvertXListener(private val areaSpec: AreaGeneratorSpec,private val planMap:PlanMapExtraBaseNewMap) : (Boolean) -> Unit {
    override fun invoke(value:Boolean) {
        // Toggling to the value already set returns early, so no regeneration or event follows.
        if (value != areaSpec.invert_x) {
            areaSpec.invert_x = value
            State.defaultAreaInvertX = value
            WayPoints.replaceSelected(generateArea(planMap.projection(),areaSpec))
            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }

}
