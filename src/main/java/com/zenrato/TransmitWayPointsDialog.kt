package com.zenrato

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import org.ligi.ufo.WayPoint

/**
 * Sends the waypoints to the copter, numbered from 1, then fetches them back to verify them and
 * calls onDone once they match. With sendVirtualWP the copter's list is cleared first by the
 * virtual waypoint 0.
 */
class TransmitWayPointsDialog(context: Context, private val wayPoints: List<WayPoint>, private val sendVirtualWP: Boolean,
                              private val onDone: () -> Unit) : ProgressDialog(context) {
    private val ac = context.applicationContext as ApplicationController
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        setMessage(context.getString(R.string.send_to_kopter))
        super.onCreate(savedInstanceState)
        WayPoints.transmit.clear()
        WayPoints.transmit.addAll(wayPoints)
        Thread {
            if (sendVirtualWP) {
                ac.mk.sendWayPoint(WayPoint(0, 0).apply { index = 0 })
            }
            WayPoints.transmit.forEachIndexed { i, wp ->
                wp.index = i + 1
                ac.mk.sendWayPoint(wp)
            }
            handler.post {
                dismiss()
                FetchWayPointsDialogNewMap(context, FetchWayPointsDialogNewMap.ActionAfterFetch.VERIFY, Handler.Callback {
                    handler.post(onDone)
                    true
                }).show()
            }
        }.start()
    }
}
