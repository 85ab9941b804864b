/*
 * Puts a vertical column of two zoom buttons at the bottom end of the map. Each click waits until
 * the map is ready, then moves its camera one zoom level from the current zoom.
 */
package com.zenrato

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.maps.MapView

/**
 * The plus and minus buttons over the map that zoom it in and out one level.
 */
class OverlayView(context: Context, mapView: MapView) : LinearLayout(context) {
    init {
        orientation = VERTICAL
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END)
        // mapOf keeps insertion order, so plus sits above minus.
        mapOf("+" to 1, "-" to -1).forEach { (label, step) ->
            addView(Button(context).apply {
                text = label
                setOnClickListener {
                    mapView.getMapAsync { it.moveCamera(CameraUpdateFactory.zoomTo(it.cameraPosition.zoom + step)) }
                }
            })
        }
    }
}
