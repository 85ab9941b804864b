/*
 * Reads distance_y from the area spec passed at construction, fresh on every call.
 */
package com.zenrato

import com.zenrato.wpgen.generator.AreaGeneratorSpec

class AreaDistanceYGetter(private val areaSpec: AreaGeneratorSpec) : () -> Int {
    override fun invoke() = areaSpec.distance_y
}
