package com.zenrato.wpgen.generator

import org.ligi.ufo.MKPosition

/**
 * @property position This is the middle point
 * @property count this is the count of points
 * @property radius this is the radius in meters
 */
data class CircleGeneratorSpec(
        var position: MKPosition,
        var count: Int,
        var radius: Int,
        var rotation: Int,
        var arc: Int,
        var altOffset: Int,
        var clockwise: Boolean,
        var central_poi: Boolean,
        var close_circle: Boolean
)
