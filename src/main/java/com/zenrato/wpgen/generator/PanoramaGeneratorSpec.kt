package com.zenrato.wpgen.generator

import org.ligi.ufo.MKPosition

/**
 * @property position the point the copter turns on
 * @property count the count of headings
 * @property rotation the heading of the first point
 */
data class PanoramaGeneratorSpec(
        var position: MKPosition,
        var count: Int,
        var rotation: Int
)
