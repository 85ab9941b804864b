/*
 * Once the map is ready, generates waypoints from the current projection, fits the camera to their
 * bounds and stores them as the selected waypoints. If the zoom change exceeds 2.5 levels, or the
 * map is tilted or rotated, the camera animates first and the waypoints are only stored after the
 * animation finishes; otherwise the first result is stored at once.
 */
package com.zenrato

import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Projection
import org.ligi.ufo.WayPoint

class MapReadyCallback constructor(private val context: MapAsyncRunner, private val function: (Projection) -> List<WayPoint>) : OnMapReadyCallback {

    override fun onMapReady(mapboxMap: MapboxMap) {
        var generatedWayPoints: List<WayPoint>

        val p = mapboxMap.projection
        generatedWayPoints = function.invoke(p)

        val bounds = BoundsOfWayPoints.invoke(generatedWayPoints)

        // Padding is 1.5 times the action bar height dimension, truncated to whole pixels.
        val padding = (context.activity.resources.getDimension(R.dimen.abc_action_bar_default_height_material) * 1.5).toInt()
        val newCameraPosition = CameraUpdateFactory.newLatLngBounds(bounds, padding).getCameraPosition(mapboxMap)
        // Falls back to the current zoom when no fitted position is computed, so the zoom-jump
        // test then fails and only tilt or bearing can trigger animation.
        val newZoom = newCameraPosition?.zoom ?: mapboxMap.cameraPosition.zoom

        // the zoom jump (abs) allowed on selection - if it is larger we animate to that zoom level
        val maxZoomJump = 2.5

        // E.g. current zoom 10 and fitted zoom 13 differ by 3, above 2.5, so the camera animates.
        if (Math.abs(mapboxMap.cameraPosition.zoom - newZoom) > maxZoomJump || mapboxMap.cameraPosition.tilt != 0.0 || mapboxMap.cameraPosition.bearing != 0.0) {
            mapboxMap.animateCamera(CameraPositionUpdate(newCameraPosition), object : MapboxMap.CancelableCallback {
                override fun onCancel() {
                }

                override fun onFinish() {
                    // Generation depends on the projection, which changed during the animation, so
                    // waypoints are rebuilt; on cancel nothing is stored.
                    generatedWayPoints = function(mapboxMap.projection)
                    WayPoints.replaceSelected(generatedWayPoints)
                }
            })
        } else
            WayPoints.replaceSelected(generatedWayPoints)
    }

}
