/*
 * Supplies a name-to-value map of altitude choices, which is always empty.
 */
package com.zenrato

object AltitudeOptions : () -> Map<String, Int> {
    override fun invoke() = emptyMap<String, Int>()
}
