/*
 * Embeds the compact LCD panel in another screen. It inflates the lcd layout into the given
 * container, wires the expand button to open LCDActivity, and runs an LCDController over the same
 * container until stop() is forwarded to it.
 */
package com.zenrato

import android.app.Activity
import android.support.v7.widget.AppCompatImageButton
import android.view.LayoutInflater
import android.view.ViewGroup
import org.ligi.kaxt.startActivityFromClass

class LCDMapExtraBaseNewMap(
        private val ctx: Activity,
        container: ViewGroup
) : Stopable {

    var lcdControllerStopable: Stopable? = null

    init {
        LayoutInflater.from(ctx).inflate(R.layout.lcd, container)

        container.findViewById<AppCompatImageButton>(R.id.lcd_expand).setOnClickListener {
            ctx.startActivityFromClass(LCDActivity::class)
        }

        lcdControllerStopable = LCDController(ctx, container)
    }

    override fun stop() {
        lcdControllerStopable?.stop()
    }
}
