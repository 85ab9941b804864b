/*
 * Grid settings for generateArea: start position, counts and metric spacing per axis, inversion
 * flags and rotation in degrees.
 */
package com.zenrato.wpgen.generator

import org.ligi.ufo.MKPosition

data class AreaGeneratorSpec(
        var position: MKPosition,
        var count_x: Int,
        var count_y: Int,
        var distance_x: Int,
        var distance_y: Int,
        var invert_x: Boolean,
        var invert_y: Boolean,
        var rotation: Int
)
