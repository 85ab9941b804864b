/*
 * Reads distance_x from the area spec passed at construction, fresh on every call.
 */
package com.zenrato

import com.zenrato.wpgen.generator.AreaGeneratorSpec

class AreaDistanceXGetter(private val areaSpec: AreaGeneratorSpec) : () -> Int {
    override fun invoke() = areaSpec.distance_x
}
