package com.zenrato

import android.view.View
import android.view.ViewGroup

/**
 * A plain view gets the function itself; a group passes it on only to its leaf views.
 */
fun View.withAllChildrenIfThereAreSome(function: (View) -> Unit) {
    if (this is ViewGroup)
        withAllChildren(function)
    else
        function(this)
}

/**
 * Recurses into nested groups, so no ViewGroup at any depth receives the function.
 */
fun ViewGroup.withAllChildren(function: (View) -> Unit) = (0 until childCount).forEach {
    getChildAt(it).apply {
        if (this is ViewGroup) {
            withAllChildren(function)
        } else {
            function(this)
        }
    }
}
