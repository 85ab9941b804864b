/*
 * Declares a single stop() operation for objects that can be halted.
 */
package com.zenrato

interface Stopable {
    fun stop()
}
