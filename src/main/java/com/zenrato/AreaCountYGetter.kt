/*
 * Reads count_y from the area spec passed at construction, fresh on every call.
 */
package com.zenrato

import com.zenrato.wpgen.generator.AreaGeneratorSpec

class AreaCountYGetter(private val areaSpec: AreaGeneratorSpec) : () -> Int {
    override fun invoke() = areaSpec.count_y
}
