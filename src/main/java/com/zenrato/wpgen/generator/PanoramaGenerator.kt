package com.zenrato.wpgen.generator

import org.ligi.ufo.WayPoint

fun generatePanoramaWayPoints(spec: PanoramaGeneratorSpec): List<WayPoint> {
    val myWayPoints = ArrayList<WayPoint>()

    (0 until spec.count).forEach {
        WayPoint(spec.position.lat, spec.position.lon)
                .apply {
                    applyDefaults()

                    // Integer division of the step truncates, so 7 points step by 51 degrees and
                    // the last heading falls short of a full turn.
                    var desired_heading = (spec.rotation + ((360.0 / spec.count).toInt() * it)) % 360
                    // A heading of 0 is stored as 360, so north is always written as 360.
                    if (desired_heading == 0) {
                        desired_heading = 360;
                    }

                    heading = desired_heading
                }
                .let { myWayPoints.add(it) }
    }

    return myWayPoints

}
