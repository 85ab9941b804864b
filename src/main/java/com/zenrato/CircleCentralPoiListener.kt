/*
 * Toggles the circle's central POI flag: on change, updates the spec and State, regenerates circle
 * waypoints from the map projection, replaces the selection, then posts WayPointsChangeEvent.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.CircleGeneratorSpec
import com.zenrato.wpgen.generator.generateCircleWayPoints
import org.greenrobot.eventbus.EventBus

internal class CircleCentralPoiListener(private val circleSpec: CircleGeneratorSpec,
                                        private val map: PlanMapExtraBaseNewMap) : (Boolean) -> Unit {
    override fun invoke(bool: Boolean) {
        // Passing the current flag returns early, so no regeneration or event happens.
        if (bool != circleSpec.central_poi) {
            circleSpec.central_poi = bool
            State.defaultCircleCentralPOI = bool
            WayPoints.replaceSelected(generateCircleWayPoints(map.projection(), circleSpec))

            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }
}
