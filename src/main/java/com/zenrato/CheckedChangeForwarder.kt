/*
 * Adapts a boolean callback to an Android checked-change listener, forwarding only the new checked
 * state and ignoring which button fired.
 */
package com.zenrato

import android.widget.CompoundButton

internal class CheckedChangeForwarder(private val wpModification: (isChecked:Boolean)->Unit):CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        wpModification(isChecked)
    }

}
