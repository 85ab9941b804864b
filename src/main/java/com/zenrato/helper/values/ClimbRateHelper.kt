package com.zenrato.helper.values

import android.content.Context
import com.zenrato.R

object ClimbRateHelper {
    /** 0 lets the copter choose the rate; other values are decimeters per second. */
    fun stringFromValue(ctx: Context, value: Int): String =
            if (value == 0) ctx.getString(R.string.auto) else "${value / 10.0} m/s"
}
