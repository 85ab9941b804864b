/*
 * Places count waypoints around the centre along an arc of spec.arc degrees, starting at
 * spec.rotation degrees in the direction set by clockwise, with longitude offsets scaled by the
 * map's longitude-to-latitude ratio. An optional centre point of type 1 and a closing copy of the
 * first point are appended before indexes are assigned.
 */
package com.zenrato.wpgen.generator

import android.graphics.PointF

import com.mapbox.mapboxsdk.maps.Projection
import com.zenrato.helper.toMKPosition

import org.ligi.ufo.WayPoint

fun generateCircleWayPoints(projection: Projection, spec: CircleGeneratorSpec): List<WayPoint> {
    val myWayPoints = ArrayList<WayPoint>()

    val direction: Int

    if (spec.clockwise) {
        direction = 1
    } else {
        direction = -1
    }

    val topLeft = projection.fromScreenLocation(PointF(0f, 0f)).toMKPosition()
    val forRatio = projection.fromScreenLocation(PointF(400f, 400f)).toMKPosition()
    val spanRatio = (Math.abs(topLeft.lon - forRatio.lon).toFloat()
            / Math.abs(topLeft.lat - forRatio.lat).toFloat())
    // Metres to degrees times 1e7, as in generateArea.
    val spanDistanceX = (1e7 * (spec.radius.toDouble() / RADIUS_EARTH_IN_METERS * (180 / Math.PI))).toInt()

    // The angle step is 2π/count scaled by arc/360; for count 4 and arc 180 that is π/4, so the
    // points cover 0 to 135 degrees and the end of the arc gets no point.
    val arcLimit = spec.arc / 360.0

    (0 until spec.count).forEach {
        myWayPoints.add(
                WayPoint(
                        (spec.position.lat + spanDistanceX * Math.cos(spec.rotation * 0.017453292519943295 +
                                (direction * it * ((Math.PI * 2 / spec.count) * arcLimit)))).toInt(),
                        (spec.position.lon + spanDistanceX.toDouble() * spanRatio *
                                Math.sin(spec.rotation * 0.017453292519943295 +
                                        (direction * it * ((Math.PI * 2 / spec.count) * arcLimit)))).toInt())
                        .apply { applyDefaults() }
        )
    }

    if (spec.central_poi) {
        myWayPoints.add(WayPoint(spec.position.lat, spec.position.lon)
                .apply { type = 1; applyDefaults()})
    }

    if (spec.close_circle) {
        WayPoint(myWayPoints.first().lat, myWayPoints.first().lon)
                .apply { applyDefaults() }.let { myWayPoints.add(it) }
    }

    myWayPoints.forEachIndexed { index, wayPoint -> wayPoint.index = index }

    return myWayPoints
}
