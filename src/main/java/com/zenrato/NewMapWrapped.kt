/*
 * Stacks a NewMapView built from the given options under an OverlayView bound to that same map,
 * since later FrameLayout children draw on top.
 */
package com.zenrato

import android.content.Context
import android.widget.FrameLayout

import com.mapbox.mapboxsdk.maps.MapboxMapOptions

class NewMapWrapped(context: Context, options: MapboxMapOptions) : FrameLayout(context) {

    val mapView: NewMapView = run {
        NewMapView(context, options)
    }

    init {
        addView(mapView)
        val plusMinus = OverlayView(context, mapView)

        addView(plusMinus)


    }
}
