/*
 * Computes the lat/lng bounds enclosing all given waypoints by converting each one and adding it
 * to a single bounds builder.
 */
package com.zenrato

import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.zenrato.helper.toLatLng
import org.ligi.ufo.WayPoint

object BoundsOfWayPoints : Function1<List<WayPoint>, LatLngBounds> {
    override fun invoke(wayPoints: List<WayPoint>): LatLngBounds {
        val bounds = LatLngBounds.Builder()
        for (wpMK in wayPoints)
            bounds.include(wpMK.toLatLng())
        return bounds.build()
    }
}
