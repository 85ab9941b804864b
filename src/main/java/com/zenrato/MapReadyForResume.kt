/*
 * Applies tilt and rotate settings to the ready map, restores the camera from State's saved
 * position and zoom, stores the map on the activity, then starts periodic updates and redraws.
 */
package com.zenrato

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.zenrato.helper.toLatLng

class MapReadyForResume constructor(val activity: NewMapActivity) : OnMapReadyCallback {

    override fun onMapReady(createdMap: MapboxMap) {
        createdMap.applyTiltAndRotateSettings()

        createdMap.setCameraPosition(
                CameraPosition.Builder().target(State.mapPos.toLatLng()).zoom(State.mapZoom.toDouble()).build())

        // The map is stored before posting so the update runnable finds it set.
        activity.map = createdMap
        activity.handler.post(MapUpdateRunnable(this))
        activity.drawMap()
    }
}
