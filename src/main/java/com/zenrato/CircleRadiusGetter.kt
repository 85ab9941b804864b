/*
 * Exposes the circle spec's current radius as an Int supplier.
 */
package com.zenrato

import com.zenrato.wpgen.generator.CircleGeneratorSpec

internal class CircleRadiusGetter(private val circleSpec: CircleGeneratorSpec) : () -> Int {
    override fun invoke() = circleSpec.radius
}
