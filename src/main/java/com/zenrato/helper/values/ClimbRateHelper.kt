package com.zenrato.helper.values

import android.content.Context
import com.zenrato.R

object ClimbRateHelper {
    /** As the editor's presets: 0 is off, 0xFF lets the copter choose; other values are decimetres per second. */
    fun stringFromValue(ctx: Context, value: Int): String = when (value) {
        0 -> ctx.getString(R.string.off)
        0xFF -> ctx.getString(R.string.auto)
        else -> "${value / 10.0} m/s"
    }
}
