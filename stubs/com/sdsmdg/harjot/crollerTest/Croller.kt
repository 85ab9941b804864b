// Stand-in for the Croller knob widget: a seek bar that reports its progress to one listener and
// shows its label as text.
package com.sdsmdg.harjot.crollerTest

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

class Croller(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs) {
    fun interface OnProgressChangedListener {
        fun onProgressChanged(progress: Int)
    }

    fun setLabel(label: String) {
        contentDescription = label
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener) = setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = listener.onProgressChanged(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    })
}
