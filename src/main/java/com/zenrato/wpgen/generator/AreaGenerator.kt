/*
 * Builds a serpentine grid of waypoints: a cursor walks each row along longitude, reverses
 * direction every row and steps down in latitude between rows, and each cursor position is rotated
 * about the start, with the longitude part scaled by the map's span ratio.
 */
package com.zenrato.wpgen.generator

import android.graphics.Point
import android.graphics.PointF

import com.mapbox.mapboxsdk.maps.Projection
import com.zenrato.helper.toMKPosition

import org.ligi.ufo.WayPoint

/**
 * @return List that contains the waypoints of a rotated grid starting at the specified position,
 * with every other row walked in the opposite direction
 */
fun generateArea(projection: Projection, spec: AreaGeneratorSpec): List<WayPoint> {
    val wayPointResultList = ArrayList<WayPoint>()
    val topLeft = projection.fromScreenLocation(PointF(0f, 0f)).toMKPosition()
    // Metres become degrees times 1e7, truncated; for example 10 m gives 10 / 6378000 * 57.2958 *
    // 1e7 ≈ 898.
    var spanDistanceX = (1e7 * (spec.distance_x.toDouble() / RADIUS_EARTH_IN_METERS * (180 / Math.PI))).toInt()
    var spanDistanceY = (1e7 * (spec.distance_y.toDouble() / RADIUS_EARTH_IN_METERS * (180 / Math.PI))).toInt()

    // The flags cross over: invert_x flips the step within a row along longitude, and invert_y
    // flips the step between rows along latitude.
    if (spec.invert_x) {
        spanDistanceY *= -1
    }

    if (spec.invert_y) {
        spanDistanceX *= -1
    }

    val myWayPoints = arrayOfNulls<WayPoint>(spec.count_x * spec.count_y)
    // Starts at -1, so the first row steps toward lower longitude unless invert_x is set.
    var dir = -1

    // ratio of longitude to latitude span of the visible map, used to keep the grid undistorted
    val forRatio = projection.fromScreenLocation(PointF(400f, 400f)).toMKPosition()
    val spanRatio = (Math.abs(topLeft.lon - forRatio.lon)
            .toFloat() / Math.abs(topLeft.lat - forRatio.lat).toFloat())

    val tempPos = Point(spec.position.lat, spec.position.lon)
    val startPoint = Point(tempPos)
    val rotatedPoint = Point(tempPos)

    val angle = Math.toRadians((360 - spec.rotation).toDouble()).toFloat()

    (0 until spec.count_y).forEach {
        (0 until spec.count_x).forEach { iX ->
            if (iX != 0) {
                // Skipped for the first column, so each row starts at the longitude where the
                // previous row ended.
                tempPos.y += spanDistanceY * dir
            }

            rotatedPoint.x = startPoint.x +
                    ((startPoint.x - tempPos.x) * Math.cos(angle.toDouble()) -
                            (startPoint.y - tempPos.y) * Math.sin(angle.toDouble())).toInt()
            rotatedPoint.y = startPoint.y -
                    (spanRatio * ((startPoint.x - tempPos.x) *
                            Math.sin(angle.toDouble()) + (startPoint.y - tempPos.y) *
                            Math.cos(angle.toDouble()))).toInt()

            // Every slot is filled in row order, so the list keeps all count_x * count_y points.
            myWayPoints[spec.count_x * it + iX] = WayPoint(rotatedPoint.x, rotatedPoint.y).apply { applyDefaults() }
        }

        dir *= -1
        tempPos.x -= spanDistanceX
    }

    wayPointResultList.addAll(myWayPoints.filterNotNull())

    return wayPointResultList
}
