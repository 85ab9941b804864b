/*
 * Shows a progress dialog while a background thread downloads every waypoint from ac.mk into its
 * wayPointPool, one request at a time. Progress text is stored in actMessage and applied to the
 * dialog through a Handler. On success the waypoints are either copied into WayPoints, compared
 * against WayPoints.transmit, or left alone. The dialog is then dismissed and the callback is
 * fired. A timeout or failed check leaves the dialog open with an error message.
 */
package com.zenrato

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus

/**
 * onFinishedCallback is called with a null message, and only after every step has succeeded.
 */
class FetchWayPointsDialogNewMap(context: Context, actionAfterFetch: ActionAfterFetch, internal var onFinishedCallback: Handler.Callback?) : ProgressDialog(context) {
    internal val ac = context.applicationContext as ApplicationController
    private val actionAfterFetch = actionAfterFetch
    /**
     * Written on the fetch thread and read when the handler posts setMessage.
     */
    private var actMessage = ""
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so
     * work posted from FetchRunnable runs there.
     */
    private val handler = Handler()

    enum class ActionAfterFetch {
        NOTHING, COPY_TO_OWN_POOL, VERIFY
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setMessage()

        // Fetching runs on its own thread so the blocking waits do not stall the dialog's thread.
        Thread(FetchRunnable()).start()
    }

    inner class FetchRunnable : Runnable {
        override fun run() {
            // reset the pool so the probe can tell when the count has arrived
            ac.mk.wayPointPool.count = -1
            ac.mk.wayPointPool.clearWayPoints()
            // Asks for waypoint 1. The reply counts as arrived once the pool's count differs from
            // -1.
            val result = WaitForConditionWithTimeout(object : WaitForConditionWithTimeout.Probe {
                override fun probe(): Boolean {
                    return ac.mk.wayPointPool.count != -1
                }
            }, 23000, object : WaitForConditionWithTimeout.SpecialTask {
                override fun doIt() {
                    ac.mk.requestWayPoint(1)
                }
            }, 500).doWait()
            if (result) {
                setActMessageAndShow(ac.getString(R.string.fetchedWPCount))
                if (ac.mk.wayPointPool.count > 0) {
                    // Pool indices are 1-based, so for a count of 3 the loop requests waypoints 1,
                    // 2 and 3. A timeout on any of them stops the fetch without dismissing the
                    // dialog.
                    for (i in 0 until ac.mk.wayPointPool.count) {
                        val result = WaitForConditionWithTimeout(object : WaitForConditionWithTimeout.Probe {
                            override fun probe(): Boolean {
                                return ac.mk.wayPointPool.getWayPoint(i + 1) != null
                            }
                        }, 23000, object : WaitForConditionWithTimeout.SpecialTask {
                            override fun doIt() {
                                ac.mk.requestWayPoint(i + 1)
                            }
                        }, 500).doWait()
                        if (result) {
                            setActMessageAndShow(ac.getString(R.string.fetchedWP) + (i + 1) + "/" + ac.mk.wayPointPool.count)
                        } else {
                            setActMessageAndShow(ac.getString(R.string.timeout))
                            return
                        }
                    }
                }
                when (actionAfterFetch) {
                    ActionAfterFetch.COPY_TO_OWN_POOL -> {
                        // The list is built on the fetch thread, while WayPoints and the event bus
                        // are only touched inside the posted block.
                        val newWayPoints = (0..(ac.mk.wayPointPool.count - 1)).map { ac.mk.wayPointPool.getWayPoint(it + 1) }
                        handler.post {
                            WayPoints.all.addAll(newWayPoints)
                            WayPoints.selected.addAll(newWayPoints)
                            EventBus.getDefault().post(WayPointsChangeEvent)
                        }
                    }
                    ActionAfterFetch.VERIFY -> {
                        for (i in 0 until WayPoints.transmit.size) {
                            // Pool waypoint i+1 is compared with transmit[i], a missing one shown
                            // as null. The first mismatch shows a message and returns, skipping
                            // the dismiss and the callback.
                            if (ac.mk.wayPointPool.getWayPoint(i + 1) != WayPoints.transmit[i]) {
                                setActMessageAndShow(ac.getString(R.string.failedVerify) + i + " 1:" + ac.mk.wayPointPool.getWayPoint(i + 1)?.toHumanString() + " vs " + WayPoints.transmit[i].toHumanString() + " index:" + WayPoints.transmit.indexOf(ac.mk.wayPointPool.getWayPoint(i + 1)) + "len:" + WayPoints.transmit.size)
                                return
                            }
                        }
                    }
                    else -> {}
                }
                // Also reached for NOTHING, and for COPY_TO_OWN_POOL before its posted block runs.
                this@FetchWayPointsDialogNewMap.dismiss()
                onFinishedCallback?.handleMessage(null)
            } else {
                setActMessageAndShow(ac.getString(R.string.timeout))
            }
        }
    }

    private fun setMessage() {
        setMessage(actMessage)
    }

    private fun setMesageOnUIThread() {
        handler.post { setMessage() }
    }

    private fun setActMessageAndShow(actMessage: String) {
        this.actMessage = actMessage
        setMesageOnUIThread()
    }
}
