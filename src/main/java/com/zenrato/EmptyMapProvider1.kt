/*
 * Supplies an empty String-to-Int map on every call.
 */
package com.zenrato

internal object EmptyMapProvider1 : () -> Map<String, Int> {
    override fun invoke() = emptyMap<String, Int>()
}
