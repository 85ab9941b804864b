/*
 * Fills the navigation drawer's menu in code. Modes go in group 0 and extra entries in group 1,
 * and each string resource id serves as both the item id and its title. The fly mode is added only
 * when the restrictions handler's doFly() returns true.
 */
package com.zenrato

import android.content.Context
import android.graphics.Color
import android.support.design.widget.NavigationView
import android.util.AttributeSet

class KopterNavigationView(context: Context, attrs: AttributeSet) : NavigationView(context, attrs) {

    private val modeEntryMap= mutableMapOf(
            R.string.mode_plan to R.drawable.ic_plan,
            R.string.mode_monitor to R.drawable.ic_status,
            R.string.mode_simulation to R.drawable.ic_simulation,
            R.string.mode_lcd to R.drawable.ic_lcd

    )

    private val extraMap= mapOf(
            R.string.menu_settings to R.drawable.ic_settings,
            R.string.license to R.drawable.ic_receipt_black_24dp,
            R.string.help to R.drawable.ic_help_outline_vector,
            R.string.privacy to R.drawable.ic_privacy,
            R.string.oss to R.drawable.ic_oss
    )

    init {

        val rh = (context.applicationContext as ApplicationController).restrictionsHandler

        if (rh.doFly()) {
            // mutableMapOf keeps insertion order, so fly is listed last among the modes.
            modeEntryMap[R.string.mode_fly] = R.drawable.ic_fly
        }

        modeEntryMap.forEach {
            // Every item has order 0, so items appear in the order they are added.
            menu.add(0, it.key, 0, it.key).setIcon(it.value)
        }

        extraMap.forEach {
            menu.add(1, it.key, 0, it.key). setIcon(it.value)

        }

        setBackgroundColor(Color.BLACK)
    }

}
