/*
 * Function object that enables a view for a nonzero value and disables it for zero.
 */
package com.zenrato

import android.view.View

private class ChildEnabler(private val enabled: Int) : (View) -> Unit {
    override fun invoke(child: View) {
        child.isEnabled = enabled != 0
    }
}
