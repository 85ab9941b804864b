/*
 * After each layout, lowers the text size one pixel at a time while the text is wider than the
 * space between the paddings.
 */
package com.zenrato.helper.external

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

/**
 * Shrinks its text size until the text fits its width.
 */
class AutoResizeTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val width = right - left - paddingLeft - paddingRight
        // Stops at 8 px or at a zero width, and it never grows the text back.
        while (width > 0 && textSize > 8 && paint.measureText(text.toString()) > width) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1)
        }
    }
}
