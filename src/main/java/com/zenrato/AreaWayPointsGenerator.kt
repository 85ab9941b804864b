/*
 * Given a map projection, builds area waypoints for the held waypoint from the spec returned by
 * State.getEnsuredAreaSpec.
 */
package com.zenrato

import com.mapbox.mapboxsdk.maps.Projection
import com.zenrato.wpgen.generator.generateArea
import org.ligi.ufo.WayPoint

class AreaWayPointsGenerator(private val wayPoint: WayPoint) : Function1<Projection, List<WayPoint>> {

    override fun invoke(projection: Projection): List<WayPoint> {
        return generateArea(projection, State.getEnsuredAreaSpec(wayPoint))
    }

}
