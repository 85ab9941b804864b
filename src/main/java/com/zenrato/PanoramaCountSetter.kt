/*
 * Applies a new panorama count: it updates the spec, stores the count as State's default, passes
 * regenerated waypoints to WayPoints.replaceSelected, and posts WayPointsChangeEvent.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.PanoramaGeneratorSpec
import com.zenrato.wpgen.generator.generatePanoramaWayPoints
import org.greenrobot.eventbus.EventBus

class PanoramaCountSetter(private val panoramaSpec: PanoramaGeneratorSpec) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // An unchanged value skips every step, and the spec is updated before generation so the
        // new count is used.
        if (panoramaSpec.count != value) {
            panoramaSpec.count = value
            State.defaultPanoramaCount = value
            WayPoints.replaceSelected(generatePanoramaWayPoints(panoramaSpec))
            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }

}
