/*
 * Asks for confirmation while showing the default altitude. On OK it sets that altitude on every
 * waypoint and posts a change event so views redraw; cancel changes nothing.
 */
package com.zenrato

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus

object LevelizeWayPointsDialog {
    /** Sets every waypoint to the default altitude, after asking. */
    fun show(activity: Activity) {
        AlertDialog.Builder(activity, R.style.KopterToolAlertTheme)
                .setMessage(activity.getString(R.string.altitude) + ": " + State.defaultAltitude + "m")
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    WayPoints.all.forEach { it.altitude = State.defaultAltitude }
                    EventBus.getDefault().post(WayPointsChangeEvent)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }
}
