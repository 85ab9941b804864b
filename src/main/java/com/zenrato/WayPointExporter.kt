/*
 * Shows a dialog that saves the current waypoints either as a .wpl file under the flight plan path
 * or through mk under a number, and exportToFile writes that file. The local functions share the
 * inflated view and the global State.currentSaveTargetIsTablet flag. Each listener on the radio
 * group, filename, overwrite box and number field calls setEnabledStates again, which decides
 * which controls show and whether saving is allowed. save records the filename, then either
 * exports at once or sends the list through a TransmitWayPointsDialog and polls for the result
 * code on a background thread.
 */
package com.zenrato

import com.zenrato.helper.external.ValueConverter
import org.ini4j.Ini

import android.app.Activity
import android.os.SystemClock
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import org.ligi.kaxt.doAfterEdit
import org.ligi.kaxt.inflate
import java.io.File

fun Activity.showSaveDialog() {
    val ac = applicationContext as ApplicationController

    val view: View = inflate(R.layout.save_wpl_dlg)
    // The positive button is labelled cancel and has no listener, so it only closes the dialog;
    // saving goes through save_btn or the keyboard Done action.
    val dialog = AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
            .setTitle(R.string.save_wpl)
            .setView(view)
            .setPositiveButton(android.R.string.cancel, null)
            .show()

    // No separator is added, so a name of "tour" yields flightPlanPath followed directly by
    // "tour.wpl".
    fun createFileName() = ac.flightPlanPath + view.findViewById<EditText>(R.id.fname_et).text + ".wpl"

    // For the tablet target, saving needs a non-empty name and, if that file already exists, a
    // checked overwrite box. For the other target, only the save number must be non-empty.
    fun setEnabledStates() {
        var enable = true
        if (State.currentSaveTargetIsTablet) {
            val someText = view.findViewById<EditText>(R.id.fname_et).text.toString()

            if (someText.length == 0) {
                enable = false
            }

            if (File(createFileName()).exists()) {
                view.findViewById<CheckBox>(R.id.overwrite_cb).visibility = View.VISIBLE
                if (!view.findViewById<CheckBox>(R.id.overwrite_cb).isChecked) {
                    enable = false
                }
            } else {
                // The box is unchecked before it is hidden, so a later name that matches an
                // existing file again needs an explicit tick.
                view.findViewById<CheckBox>(R.id.overwrite_cb).isChecked = false
                view.findViewById<CheckBox>(R.id.overwrite_cb).visibility = View.GONE
            }

            view.findViewById<LinearLayout>(R.id.number_container).visibility = View.GONE

        } else {
            view.findViewById<LinearLayout>(R.id.number_container).visibility = View.VISIBLE
            view.findViewById<CheckBox>(R.id.overwrite_cb).visibility = View.VISIBLE
            // The filename is not checked on this path; its 11-character limit is enforced only
            // when save runs.
            enable = view.findViewById<EditText>(R.id.save_number).text.isNotEmpty()
        }

        view.findViewById<Button>(R.id.save_btn).isEnabled = enable

    }

    fun save() {
        // The name is stored before the target is checked, so it is remembered even if the save is
        // then rejected.
        ac.defaultsStore.lastWPLFname = view.findViewById<EditText>(R.id.fname_et).text.toString()

        if (State.currentSaveTargetIsTablet) {
            val fileName = ac.flightPlanPath + view.findViewById<EditText>(R.id.fname_et).text + ".wpl"
            exportToFile(fileName)
            dialog!!.dismiss()
        } else {
            // A name of 12 or more characters puts an error on the field and sends nothing.
            if (view.findViewById<EditText>(R.id.fname_et).text.toString().length > 11) {
                view.findViewById<EditText>(R.id.fname_et).error = getString(R.string.max_chars_when_saving_waypoints_to_kopter)

            } else {
                val mk = ac.mk
                if (!mk.isConnected()) {
                    AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
                            .setTitle(R.string.error)
                            .setMessage(R.string.error_need_to_be_connected)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                } else {

                    TransmitWayPointsDialog(this, WayPoints.all, false) {
                        // The number is parsed as a byte here; setEnabledStates enables the button
                        // only when this field is non-empty.
                        ac.mk.saveWayPointList(view.findViewById<EditText>(R.id.save_number).text.toString().toByte(),
                                view.findViewById<CheckBox>(R.id.overwrite_cb).isChecked,
                                view.findViewById<EditText>(R.id.fname_et).text.toString()
                        )

                        Thread {
                            // wait until the kopter reports the result of the save
                            while (ac.mk.lastWayPointListSaveResult == null) {
                                // The loop checks every 100 ms and ends only once a result is
                                // non-null.
                                SystemClock.sleep(100)
                            }
                            val result = ac.mk.lastWayPointListSaveResult

                            // Result 1 maps to success, 2 to file exists, 3 to no SD card, and any
                            // other value to a generic error.
                            val statusTextId = when (result) {
                                1.toByte() -> R.string.wpl_sd_save_success
                                2.toByte() -> R.string.wpl_sd_save_error_file_exists
                                3.toByte() -> R.string.wpl_sd_save_error_no_sd
                                else -> R.string.wpl_sd_save_error
                            }

                            if (ac.mk.lastWayPointListSaveResult == 1.toByte()) {
                                dialog!!.dismiss()
                            }

                            // Dismissing the dialog and showing the result are posted to the UI
                            // thread, because views may only be touched there.
                            runOnUiThread {
                                dialog!!.dismiss()
                                AlertDialog.Builder(this, R.style.KopterToolAlertTheme)
                                        .setMessage(statusTextId)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .show()
                            }

                        }.start()

                    }.show()
                }
            }
        }
    }

    // The selection is restored from State, so the last chosen target carries over to the next
    // dialog. The listener is attached afterwards, so this check does not fire it.
    view.findViewById<RadioGroup>(R.id.save_target_radio).check(if (State.currentSaveTargetIsTablet) R.id.save_target_tablet else R.id.save_target_mk)
    view.findViewById<RadioGroup>(R.id.save_target_radio).setOnCheckedChangeListener { group, checkedId ->
        State.currentSaveTargetIsTablet = checkedId == R.id.save_target_tablet
        setEnabledStates()
    }

    view.findViewById<EditText>(R.id.fname_et).imeOptions = EditorInfo.IME_ACTION_DONE

    view.findViewById<Button>(R.id.save_btn).setOnClickListener {
        save()
    }

    // The Done key runs the same save as the button and returns true to consume the event; any
    // other action returns false and is passed on.
    view.findViewById<EditText>(R.id.fname_et).setOnEditorActionListener { v, actionId, keyEvent ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            save()
            true
        } else {
            false
        }
    }

    // The restored name is set before the doAfterEdit watchers are attached, so an explicit
    // setEnabledStates call follows to set the initial state.
    view.findViewById<EditText>(R.id.fname_et).setText(ac.defaultsStore.lastWPLFname)
    setEnabledStates()
    view.findViewById<CheckBox>(R.id.overwrite_cb).setOnCheckedChangeListener { buttonView, isChecked -> setEnabledStates() }
    view.findViewById<EditText>(R.id.fname_et).doAfterEdit { setEnabledStates() }
    view.findViewById<EditText>(R.id.save_number).doAfterEdit { setEnabledStates() }


}

/**
 * Writes all waypoints as a .wpl file that WPLReader reads back.
 */
fun exportToFile(fileName: String) {
    // The INI has a General section with FileVersion 3 and the point count. Each point gets a
    // section numbered from 1 (Point1 … PointN). Coordinates go through coordE72string; every
    // other field is written with toString.
    val ini = Ini()
    ini.put("General", "FileVersion", 3)
    ini.put("General", "NumberOfWaypoints", WayPoints.all.size)
    WayPoints.all.forEachIndexed { i, wp ->
        val section = ini.add("Point" + (i + 1))
        section["Latitude"] = ValueConverter.coordE72string(wp.lat)
        section["Longitude"] = ValueConverter.coordE72string(wp.lon)
        mapOf("Type" to wp.type, "Altitude" to wp.altitude, "ClimbRate" to wp.altitudeRate, "Speed" to wp.speed,
                "Heading" to wp.heading, "DelayTime" to wp.holdTime, "Radius" to wp.toleranceRadius, "CAM-Nick" to wp.camAngle,
                "WP_Event_Channel_Value" to wp.eventChannelValue, "AutoTrigger" to wp.autoTrigger)
                .forEach { (key, value) -> section[key] = value.toString() }
    }
    ini.store(File(fileName))
}
