/*
 * Converts a touch's x to a value, and values back to x, using the measured width. Every touch
 * event moves one of the two selected values and redraws a grey track with an orange bar between
 * them. The listener gets the pair on each event when isNotifyWhileDragging is set, otherwise only
 * on release.
 */
package com.zenrato.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

/**
 * Picks a range between min and max with two thumbs; the thumb nearest a touch follows it.
 */
class RangeSeekBar(private val min: Int, private val max: Int, ctx: Context) : View(ctx) {
    fun interface OnRangeSeekBarChangeListener<T> {
        fun onRangeSeekBarValuesChanged(bar: RangeSeekBar, minValue: T?, maxValue: T?)
    }

    var isNotifyWhileDragging = false
    private var listener: OnRangeSeekBarChangeListener<Int>? = null
    private var selectedMin = min
    private var selectedMax = max
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener<Int>) {
        this.listener = listener
    }

    /**
     * The fraction of the width is clamped to 0..1 and then rounded; with min 0, max 100 and width
     * 200, x 50 gives 25.
     */
    private fun valueAt(x: Float) = min + Math.round((max - min) * (x / width).coerceIn(0f, 1f))

    /**
     * Equal bounds return 0, which avoids a division by zero.
     */
    private fun xOf(value: Int) = if (max == min) 0f else width * (value - min) / (max - min).toFloat()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 48)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val value = valueAt(event.x)
        // A touch at or below the midpoint of the two values moves the lower one, ties included;
        // any other touch moves the upper one, so the lower never passes the upper.
        if (Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) && value <= selectedMax) selectedMin = value else selectedMax = value
        invalidate()
        if (isNotifyWhileDragging || event.action == MotionEvent.ACTION_UP) {
            listener?.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = Color.GRAY
        canvas.drawRect(0f, 20f, width.toFloat(), 28f, paint)
        paint.color = Color.rgb(0xFD, 0x6F, 0x03)
        canvas.drawRect(xOf(selectedMin), 16f, xOf(selectedMax), 32f, paint)
    }
}
