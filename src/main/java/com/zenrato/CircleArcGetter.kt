/*
 * Exposes the circle spec's current arc as an Int supplier.
 */
package com.zenrato

import com.zenrato.wpgen.generator.CircleGeneratorSpec

internal class CircleArcGetter(private val circleSpec: CircleGeneratorSpec) : () -> Int {
    override fun invoke() = circleSpec.arc
}
