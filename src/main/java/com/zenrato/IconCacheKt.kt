/*
 * Adds a get-or-create helper to SparseArray that stores a generated value when the index has
 * none.
 */
@file:JvmName("IconCacheKt")

package com.zenrato

import android.util.SparseArray

fun <T> SparseArray<T>.getOrPut(index: Int, generate: () -> T): T {
    var v = get(index)
    if (v == null) {
        v = generate()
        put(index, v)
    }
    return v as T
}
