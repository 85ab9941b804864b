/*
 * Wraps a precomputed, possibly null camera position as a CameraUpdate and returns it unchanged
 * for whichever map asks.
 */
package com.zenrato

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdate
import com.mapbox.mapboxsdk.maps.MapboxMap

class CameraPositionUpdate(private val newCameraPosition: CameraPosition?) : CameraUpdate {

    override fun getCameraPosition(mapboxMap: MapboxMap): CameraPosition? {
        return newCameraPosition
    }

}
