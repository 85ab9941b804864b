/*
 * Applies a new arc value to the circle spec and stores it as the remembered default. It then
 * regenerates the circle waypoints from the map's current projection, replaces the selection with
 * them and posts a change event.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.CircleGeneratorSpec
import com.zenrato.wpgen.generator.generateCircleWayPoints
import org.greenrobot.eventbus.EventBus

internal class CircleArcListener(private val circleSpec: CircleGeneratorSpec,private val planMap:PlanMapExtraBaseNewMap) : (Int) -> Unit {
    override fun invoke(value:Int) {
        // An unchanged arc returns early, so a repeated callback causes no regeneration or event.
        if (circleSpec.arc != value) {
            circleSpec.arc = value
            State.defaultCircleArc = value
            WayPoints.replaceSelected(generateCircleWayPoints(planMap.projection(),circleSpec))
            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }
}
