/*
 * Exposes the circle spec's current rotation as an Int supplier.
 */
package com.zenrato

import com.zenrato.wpgen.generator.CircleGeneratorSpec

internal class CircleRotationGetter(private val circleSpec: CircleGeneratorSpec) : () -> Int {
    override fun invoke() = circleSpec.rotation
}
