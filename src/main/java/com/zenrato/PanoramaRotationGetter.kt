/*
 * Reads rotation from the panorama spec passed at construction, fresh on every call.
 */
package com.zenrato

import com.zenrato.wpgen.generator.PanoramaGeneratorSpec

class PanoramaRotationGetter(private val panoramaSpec: PanoramaGeneratorSpec) : () -> Int {
    override fun invoke() = panoramaSpec.rotation
}
