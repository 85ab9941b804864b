/*
 * Reads the map's projection anew on each call, reflecting the current viewport.
 */
package com.zenrato

import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Projection

class ProjectionProvider constructor(private val mapboxMap: MapboxMap) : Function0<Projection> {

    override fun invoke(): Projection {
        return mapboxMap.projection
    }
}
