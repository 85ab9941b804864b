/*
 * Applies a new area X count: on change, updates the spec and State, regenerates area waypoints
 * from the map projection, replaces the selection, then posts WayPointsChangeEvent.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.AreaGeneratorSpec
import com.zenrato.wpgen.generator.generateArea
import org.greenrobot.eventbus.EventBus

internal class AreaCountXListener(private val areaSpec: AreaGeneratorSpec,
                                  private val map: PlanMapExtraBaseNewMap) : (Int) -> Unit {
    override fun invoke(number: Int) {
        // Repeating the current count returns early, so no regeneration or event happens.
        if (areaSpec.count_x != number) {
            areaSpec.count_x = number
            State.defaultAreaCountX = number

            val wayPoints = generateArea(map.projection(), areaSpec)
            WayPoints.replaceSelected(wayPoints)

            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }
}
