/*
 * Exposes the circle spec's current count as an Int supplier.
 */
package com.zenrato

import com.zenrato.wpgen.generator.CircleGeneratorSpec

internal class CircleCountGetter(private val circleSpec: CircleGeneratorSpec) : () -> Int {
    override fun invoke() = circleSpec.count
}
