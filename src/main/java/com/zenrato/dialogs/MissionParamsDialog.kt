/*
 * Shows a dialog whose altitude inputs and checkboxes read their start values from MissionParams
 * and write edits straight back through listeners. Changes therefore take effect as they are made,
 * and OK only closes the dialog. The JvmName annotation sets the Java class name under which these
 * top-level functions are compiled.
 */
@file:JvmName("MissionParamsKt")

package com.zenrato.dialogs

import android.app.Activity
import android.support.v7.app.AlertDialog
import com.zenrato.R
import com.zenrato.TextListSpinnerAdapter
import kotlinx.android.synthetic.main.mission_parameter.view.*
import org.ligi.kaxt.inflate

fun Activity.showMissionParams() {
    val view = inflate(R.layout.mission_parameter)

    fun enableNumberInput() {
        view.mission_ch_alt.apply {
            initialize(R.string.mission_ch_alt, mapOf(
                    this@showMissionParams.getString(R.string.unchanged) to 0,
                    this@showMissionParams.getString(R.string.custom) to null), 1, 5000, null)

            setOnChangeListener { MissionParams.comingHomeAlt = it }
            setValue(MissionParams.comingHomeAlt)
        }
        view.mission_failsave_alt.apply {
            initialize(R.string.mission_failsafe_alt, mapOf(
                    this@showMissionParams.getString(R.string.unchanged) to 0,
                    this@showMissionParams.getString(R.string.custom) to null), 1, 5000, null)

            setOnChangeListener { MissionParams.failsafeAlt = it }
            setValue(MissionParams.failsafeAlt)
        }
    }

    enableNumberInput()

    view.mission_ignore_rclost.apply {
        // The box is checked before its listener is attached, so restoring the stored value does
        // not fire the listener.
        isChecked = MissionParams.ignoreRCLost
        setOnCheckedChangeListener { _, checked -> MissionParams.ignoreRCLost = checked }
    }
    view.mission_trigger_delay.apply {
        isChecked = MissionParams.triggerDelay
        setOnCheckedChangeListener { _, checked -> MissionParams.triggerDelay = checked }
    }

    // The spinner gets only its two labels here; no selection is read from or written to
    // MissionParams.triggerMode.
    view.mission_trigger_mode.apply {
        adapter = TextListSpinnerAdapter(listOf("Single", "Double"))
    }

    AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
            .setView(view)
            .setTitle("Mission Parameter")
            .setPositiveButton(android.R.string.ok, null)
            .show()
}
