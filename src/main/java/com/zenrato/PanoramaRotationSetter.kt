/*
 * Applies a new panorama rotation: it updates the spec, stores the rotation as State's default,
 * passes regenerated waypoints to WayPoints.replaceSelected, and posts WayPointsChangeEvent.
 */
package com.zenrato

import com.zenrato.events.WayPointsChangeEvent
import com.zenrato.wpgen.generator.PanoramaGeneratorSpec
import com.zenrato.wpgen.generator.generatePanoramaWayPoints
import org.greenrobot.eventbus.EventBus

class PanoramaRotationSetter(private val panoramaSpec: PanoramaGeneratorSpec) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // An unchanged value skips every step, so repeated calls neither regenerate waypoints nor
        // post an event.
        if (panoramaSpec.rotation != value) {
            panoramaSpec.rotation = value
            State.defaultPanoramaRotation = value
            WayPoints.replaceSelected(generatePanoramaWayPoints(panoramaSpec))
            EventBus.getDefault().post(WayPointsChangeEvent)
        }
    }

}
