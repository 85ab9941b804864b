/*
 * When run, hides the help notification view of the action's activity; SwitchModeAction posts it
 * after a delay.
 */
package com.zenrato

import android.view.View
import android.widget.TextView

internal class HideHelpRunnable constructor(private val context: SwitchModeAction) : Runnable {
    override fun run() {
        val tv = context.activity.findViewById(R.id.help_notification) as TextView
        tv.visibility = View.GONE
    }

}
