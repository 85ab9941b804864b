/*
 * Creates count waypoints at one position with default settings, each heading turned a further
 * 360/count degrees from spec.rotation.
 */
package com.zenrato.wpgen.generator

import org.ligi.ufo.WayPoint

fun generatePanoramaWayPoints(spec: PanoramaGeneratorSpec): List<WayPoint> {
    val myWayPoints = ArrayList<WayPoint>()

    (0 until spec.count).forEach {
        WayPoint(spec.position.lat, spec.position.lon)
                .apply {
                    // Must come before the heading assignment, which it would otherwise overwrite.
                    applyDefaults()

                    // Each heading is truncated after multiplying, so 7 points are spaced evenly
                    // to within a degree.
                    var desired_heading = (spec.rotation + (360.0 / spec.count * it).toInt()) % 360
                    // Zero maps to 360, so for non-negative rotation the headings fall in 1 to
                    // 360.
                    if (desired_heading == 0) {
                        desired_heading = 360;
                    }

                    heading = desired_heading
                }
                .let { myWayPoints.add(it) }
    }

    return myWayPoints

}
