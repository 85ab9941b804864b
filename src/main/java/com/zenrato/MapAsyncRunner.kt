/*
 * Requests the activity's map asynchronously and passes the waypoint generator to a
 * MapReadyCallback for when it is ready.
 */
package com.zenrato

import com.mapbox.mapboxsdk.maps.Projection
import org.ligi.ufo.WayPoint

class MapAsyncRunner constructor(val activity: NewMapActivity) : Function1<(Projection) -> List<WayPoint>, Unit> {

    override fun invoke(function: (Projection) -> List<WayPoint>) {
        activity.mapView.getMapAsync(MapReadyCallback(this, function))
    }

}
