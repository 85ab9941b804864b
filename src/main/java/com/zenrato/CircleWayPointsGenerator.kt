/*
 * Given a map projection, builds circle waypoints for the held waypoint from the spec returned by
 * State.getEnsuredCircleSpec.
 */
package com.zenrato

import com.mapbox.mapboxsdk.maps.Projection
import com.zenrato.wpgen.generator.generateCircleWayPoints
import org.ligi.ufo.WayPoint

class CircleWayPointsGenerator(private val wayPoint: WayPoint) : Function1<Projection, List<WayPoint>> {

    override fun invoke(projection: Projection): List<WayPoint> {
        return generateCircleWayPoints(projection, State.getEnsuredCircleSpec(wayPoint))
    }

}
