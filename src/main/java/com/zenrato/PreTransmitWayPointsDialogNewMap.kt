/*
 * A dialog that lets the user pick a one-based, inclusive range of waypoints, validates it, and
 * hands those waypoints to TransmitWayPointsDialog. A RangeSeekBar and two text fields both feed
 * performRangeCheck. That method parses the fields into min and max, shows the checkRange message,
 * and enables sending only on "OK". Sending stores the jump-to-monitor choice, and the callback
 * given to the transmit dialog posts a mode change when that box is checked.
 */
package com.zenrato

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.zenrato.events.ChangeModeEvent
import com.zenrato.helper.RangeSeekBar

import org.greenrobot.eventbus.EventBus
import org.ligi.kaxt.doAfterEdit
import org.ligi.ufo.WayPoint

class PreTransmitWayPointsDialogNewMap(ctx: Context) : Dialog(ctx) {
    /**
     * Last parsed bounds from the text fields, 0 when a field is not a number; the send button
     * reads them.
     */
    private var min = 0
    private var max = 0
    /**
     * The application context must be an ApplicationController, or the cast throws.
     */
    private val ac: ApplicationController = ctx.applicationContext as ApplicationController

    init {
        setContentView(R.layout.pre_upload)
        // The slider covers waypoint numbers 1 through the current count, matching the initial
        // field texts.
        val rsb = RangeSeekBar(1, WayPoints.all.size, ctx)
        val box = findViewById<CheckBox>(R.id.switch_to_monitor_cb)
        box.isChecked = ac.defaultsStore.isJumpToMonitorAfterTransmitWanted
        val fromET = findViewById<EditText>(R.id.send_from_et)
        fromET.setText("1")
        val toET = findViewById<EditText>(R.id.send_to_et)
        toET.setText(WayPoints.all.size.toString())
        rsb.isNotifyWhileDragging = true
        // Dragging writes both fields and rechecks the range.
        rsb.setOnRangeSeekBarChangeListener(
                RangeSeekBar.OnRangeSeekBarChangeListener<Int> { _, minI, maxI ->
                    (findViewById<EditText>(R.id.send_from_et)).setText(minI!!.toString())
                    (findViewById<EditText>(R.id.send_to_et)).setText(maxI!!.toString())
                    performRangeCheck()
                })
        val frameLayout = findViewById<FrameLayout>(R.id.range_container)
        frameLayout.addView(rsb)
        this.setTitle(this.context.getString(R.string.send_to_kopter))
        (findViewById<EditText>(R.id.send_from_et)).doAfterEdit {
            performRangeCheck()
        }
        (findViewById<EditText>(R.id.send_to_et)).doAfterEdit {
            performRangeCheck()
        }
        findViewById<Button>(R.id.send_btn).setOnClickListener { v ->
            if (max - min > ac.restrictionsHandler.maxUploadWPs) {
                Toast.makeText(v.context,"trying to upload too many waypoints - max ${ac.restrictionsHandler.maxUploadWPs} allowed - contact Acme Aero for Quota updates",Toast.LENGTH_LONG).show()
            } else {
                val listToUpload = ArrayList<WayPoint>()
                // Converts the one-based inclusive range to list indices, so 2 to 4 takes indices
                // 1, 2 and 3, and stores each index on its waypoint.
                for (i in (min - 1) until max) {
                    val actWp = WayPoints.all[i]
                    actWp.index = i
                    listToUpload.add(actWp)
                }
                ac.defaultsStore.isJumpToMonitorAfterTransmitWanted = findViewById<CheckBox>(R.id.switch_to_monitor_cb).isChecked
                TransmitWayPointsDialog(v.context, listToUpload, sendVirtualWP = true) {
                    if (findViewById<CheckBox>(R.id.switch_to_monitor_cb).isChecked) {
                        EventBus.getDefault().post(ChangeModeEvent(R.string.mode_monitor))
                    }
                }.show()
                // This dialog closes right after the transmit dialog is shown.
                this.dismiss()
            }
        }
        // The initial check makes the button state match the prefilled fields.
        performRangeCheck()
    }

    fun performRangeCheck() {
        min = findViewById<EditText>(R.id.send_from_et).text.toString().toIntOrNull() ?: 0
        max = findViewById<EditText>(R.id.send_to_et).text.toString().toIntOrNull() ?: 0

        val res = checkRange(min, max)

        (findViewById<TextView>(R.id.error_txt)).text = res
        findViewById<Button>(R.id.send_btn).isEnabled = res == "OK"
    }

    /**
     * Returns the message of the first failing rule, or "OK". For a range of 2 to 5 where waypoint
     * 3 has heading -7, the target 7 lies outside the range, so the heading message is formatted
     * with 3 and 7.
     */
    private fun checkRange(min: Int, max: Int): String {
        if (min < 1) {
            return "min must be >0"
        } else if (min > max) {
            return "Error min>max"
        } else if (max > WayPoints.all.size) {
            return "WP not found"
        } else {
            for (i in (min - 1) until max) {
                val heading = WayPoints.all[i].heading
                // a negative heading refers to another waypoint, which has to be inside the range
                if (heading < 0) {
                    val headingWPNum = heading * -1
                    if (headingWPNum < min || headingWPNum > max) {
                        return ac.getString(R.string.heading_problem).format(i + 1, headingWPNum)
                    }
                }
            }
        }
        return "OK"
    }
}
