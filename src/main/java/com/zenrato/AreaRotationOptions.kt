/*
 * Returns an empty name-to-value map on every call, so it offers no preset choices.
 */
package com.zenrato

object AreaRotationOptions : () -> Map<String, Int> {
    override fun invoke() = emptyMap<String, Int>()
}
