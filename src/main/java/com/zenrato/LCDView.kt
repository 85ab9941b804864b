package com.zenrato

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * Shows the lines of the copter's display.
 */
class LCDView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun setLCDContent(lines: Array<String>) {
        text = lines.joinToString("\n")
    }
}
