/*
 * Builds a scrolling table of flight telemetry rows inside the given container and keeps their
 * values current while running. Each InfoItem pairs a preference key, a label, an icon and a
 * getValueString that formats a reading from the shared MKCommunicator or VesselData, mostly
 * showing "-" while a reading is still -1. The constructor inflates one row per enabled item,
 * sizes the text via setupItems and fills the values once. It then starts a background thread that
 * posts refresh_values to the Handler every 50 ms until stop is called. In config mode every item
 * gets a row showing its label, two checkboxes and a size slider, and these write straight to the
 * defaults store instead of showing live values.
 */
package com.zenrato

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.zenrato.helper.external.AutoResizeTextView

import org.ligi.ufo.DUBwiseHelper
import org.ligi.ufo.MKCommunicator
import org.ligi.ufo.VesselData

/**
 * for_config switches between live display and settings editing. mRefreshBlocker is asked before
 * each refresh pass, and when it returns true the whole pass is skipped, leaving the previous
 * texts in place.
 */
class FlightMonitorInfoDisplayNewMap(ctx : Context,private val container:ViewGroup,private val for_config:Boolean,private val mRefreshBlocker:()->Boolean) : Stopable {
    private val ac = ctx.applicationContext as ApplicationController
    private val mk: MKCommunicator = ac.getMK()
    /**
     * Created with no Looper argument, so it is bound to the Looper of the thread running the
     * constructor. Every refresh posted by RefreshThread runs there, where touching views is
     * allowed.
     */
    private val hndl=Handler()
    /**
     * view stays null for items that got no row, and refresh_values checks for that before
     * touching it. name is also the key for the OSD and voice preferences.
     */
    open inner class InfoItem(val name:String,val labelRes: Int, val iconRes: Int) {
        var view : View? =null

        open fun getValueString()= "-"
    }


    /**
     * The order of additions here is the order of rows in the table. In config mode a header item
     * is later inserted at index 0.
     */
    private val info_items=object:ArrayList<InfoItem>() {
        init {

            add(object: InfoItem("error", R.string.alert, R.drawable.ic_warning) {

                // Unlike the other items, this one has side effects. Each call tints the whole
                // container and shows or hides the alert row, so while running the alert colouring
                // follows mk.hasError about every 50 ms. With no alert row the method returns
                // early and leaves the background unchanged.
                override fun getValueString(): String {
                    if (alert_container==null) { // no alert row to show
                        return ""
                    }

                    else if (mk.hasError()) {
                        container.setBackgroundColor(0xddff0000.toInt())
                        alert_container!!.visibility = View.VISIBLE
                        return mk.errorString
                    } else {
                        alert_container!!.visibility = View.GONE
                        container.setBackgroundColor(ContextCompat.getColor(ctx, R.color.overlay_shader))
                        return ""
                    }
                }
            })

            add(object : InfoItem("voltage", R.string.voltage, R.drawable.ic_battery) {
                override fun getValueString(): String {
                    // Battery fields arrive in tenths, so a voltage of 126 shows as "12.6V". -1
                    // marks a value not yet received.
                    if (VesselData.battery.voltage == -1)
                        return "-"
                    else
                        return "" + VesselData.battery.voltage / 10.0 + "V"
                }
            })

            add(object : InfoItem("amps", R.string.ampere, R.drawable.ic_flash) {
                override fun getValueString(): String {
                    if (VesselData.battery.current == -1)
                        return "-"
                    return "" + VesselData.battery.current / 10.0 + "A"
                }
            })

            add(object : InfoItem("used_capacity", R.string.used_capacity, R.drawable.ic_battery_charging) {
                override fun getValueString(): String {
                    // The capacity is shown only once a voltage has arrived, using the same -1
                    // test as the voltage row.
                    if (VesselData.battery.voltage == -1)
                        return "-"
                    return "" + VesselData.battery.usedCapacity + "mAh"
                }
            })

            add(object : InfoItem("alt", R.string.altitude, R.drawable.ic_alt) {
                override fun getValueString(): String {

                    if (mk.alt == -1)
                        return "-"
                    else {

                        // Altitude is in tenths of a metre, so 1234 gives "123.4m". "(C)" is
                        // appended when altitude control is active, giving "123.4m(C)".
                        var res = "" + mk.alt / 10.0 + "m"
                        val gps_position_mu = mk.gps_position
                        if (gps_position_mu.isAltitudeControlActive)
                            res+="(C)"
                        return res

                    }
                }
            })

            add(object : InfoItem("heading", R.string.heading, R.drawable.ic_direction) {
                // The -1 test is made on Heading, while the number shown is CompasHeading.
                override fun getValueString(): String =
                    if (mk.gps_position.Heading == -1)
                        "-"
                    else
                        "" + mk.gps_position.CompasHeading + "°"
            })

            add(object : InfoItem("speed", R.string.speed, R.drawable.ic_speed) {
                // GroundSpeed is in tenths, so 57 shows as "5.7m/s".
                override fun getValueString(): String =
                    if (mk.gps_position.GroundSpeed == -1)
                        "-"
                    else
                        "" + (mk.gps_position.GroundSpeed / 10.0) + "m/s"
            })

            add(object : InfoItem("mode", R.string.mode, R.drawable.mode) {
                override fun getValueString(): String = if (!mk.isConnected)
                    "-"
                else
                    gpsModeString()
            })

            add(object : InfoItem("carefree", R.string.carefree, R.drawable.carefree) {
                override fun getValueString(): String {
                    if (!mk.isConnected)
                        return "-"
                    val gps_position_mu = mk.gps_position
                    return if (gps_position_mu.isCareFreeActive)
                        "on"
                    else "off"
                }
            })


            add(object : InfoItem("sats", R.string.satelites, R.drawable.ic_sat) {
                override fun getValueString(): String =
                    if (mk.gps_position.SatsInUse == -1)
                        "-"
                    else
                        "" + mk.gps_position.SatsInUse

            })

            add(object : InfoItem("wp", R.string.waypoint_info, R.drawable.pin_orange32) {
                override fun getValueString(): String =
                    if (mk.gps_position.WayPointIndex == -1)
                        "-"
                    else
                        "" + mk.gps_position.WayPointIndex + "/" + mk.gps_position.WayPointNumber


            })

            add(object : InfoItem("wp_time", R.string.waypoint_time, R.drawable.pin_orange_time) {
                override fun getValueString(): String =
                    if (mk.gps_position.TargetHoldTime == -1)
                        "-"
                    else
                        "" + mk.gps_position.TargetHoldTime + "s"
            })

            add(object : InfoItem("wp_distance", R.string.wp_distance, R.drawable.ic_wp_ab) {
                // Distance2Target is in tenths of a metre, so 250 shows as "25.0m".
                override fun getValueString(): String =
                    if (mk.gps_position.Distance2Target == -1)
                        "-"
                    else
                        "" + (mk.gps_position.Distance2Target / 10.0) + "m"
            })

            add(object : InfoItem("out", R.string.output, R.drawable.ic_powe) {
                override fun getValueString(): String {


                    // Builds a two-slot marker, one slot per output. Only output 1 active gives
                    // "1|-", and both active give "1|2".
                    var res = ""

                    val gps_position_mu = mk.gps_position
                    if (gps_position_mu.isOutput1Active)
                        res += "1"
                    else
                        res += "-"

                    res += "|"
                    if (gps_position_mu.isOutput2Active)
                        res += "2"
                    else
                        res += "-"

                    return res
                }
            })

            add(object : InfoItem("flight_time", R.string.flight_time, R.drawable.ic_time) {
                // Flight time is only shown after a battery voltage has arrived. The seconds from
                // getFlyingTime are formatted by DUBwiseHelper.
                override fun getValueString(): String =
                    if (VesselData.battery.voltage == -1) {
                        "-"
                    } else {
                        "" + DUBwiseHelper.seconds2str(mk.getFlyingTime())
                    }
            })

            add(object : InfoItem("shutter_counter", R.string.shutter_counter, R.drawable.ic_camera) {
                // Any negative counter, not only -1, is shown as "-".
                override fun getValueString(): String =
                    if (mk.gps_position.ShutterCounter < 0)
                        "-"
                    else
                        mk.gps_position.ShutterCounter.toString()
            })


        }
    }


    private val table=TableLayout(ctx)


    /**
     * Kotlin runs property initializers and init blocks in text order, so this null is set before
     * the init block below fills the field. Moving the init block above this declaration would let
     * the null overwrite the alert row.
     */
    private var alert_container: View? =null
    private var running:Boolean = false

    init {

        val li = LayoutInflater.from(ctx)


        // The header uses R.drawable.empty as its icon, which is how the row loop below recognises
        // it.
        if (for_config) // add a header row
            info_items.add(0,
                object : InfoItem("config", R.string.empty, R.drawable.empty) {
                    override fun getValueString(): String = ""
                })




        for (i in info_items) {

            // Outside config mode, rows are built only for items enabled at construction. No later
            // code adds rows, so items enabled afterwards get none in this table.
            if (ac.getDefaultsStore().isOSDItemEnabled(i.name) || for_config) {
                // The row is inflated without a parent and cast to TableRow later, so the root of
                // osd_row must be a TableRow holding osd_img and osd_val_tv.
                i.view = li.inflate(R.layout.osd_row, null)


                if (i.name=="error")
                    alert_container=i.view

                table.addView(i.view)

                if (for_config) {
                    val row = i.view as TableRow

                    if (i.iconRes == R.drawable.empty) { // header row: icons above the two checkbox columns
                        val display_icon = AppCompatImageView(ctx)
                        display_icon.setImageResource(android.R.drawable.ic_menu_view)
                        row.addView(display_icon)

                        val voice_icon = AppCompatImageView(ctx)
                        voice_icon.setImageResource(android.R.drawable.ic_btn_speak_now)
                        row.addView(voice_icon)
                    } else {
                        val enabled_check = CheckBox(ctx)
                        // The checked state is set before the listener is attached, so loading the
                        // stored value does not write it back to the store.
                        enabled_check.isChecked = ac.getDefaultsStore().isOSDItemEnabled(i.name)

                        // Each listener keeps its item's name, so a toggle writes only that row's
                        // preference. The change is stored at once and does not rebuild this
                        // table.
                        class ChangeEnabledListener(var name: String) : CompoundButton.OnCheckedChangeListener {

                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                ac.getDefaultsStore().setOSDItemEnabled(name, isChecked)
                            }
                        }
                        enabled_check.setOnCheckedChangeListener(ChangeEnabledListener(i.name))
                        row.addView(enabled_check)

                        val voice_enabled_check = CheckBox(ctx)
                        voice_enabled_check.isChecked = ac.getDefaultsStore().isVoiceItemEnabled(i.name)

                        class VoiceChangeEnabledListener(var name: String) : CompoundButton.OnCheckedChangeListener {

                            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                                ac.getDefaultsStore().setVoiceItemEnabled(name, isChecked)
                            }
                        }
                        voice_enabled_check.setOnCheckedChangeListener(VoiceChangeEnabledListener(i.name))
                        row.addView(voice_enabled_check)


                    }
                }
            }
        }


        // Text size comes from the stored osdIconSize. It is applied only after all rows exist,
        // because setupItems dereferences each enabled item's view.
        setupItems(ac.getDefaultsStore().osdIconSize)
        table.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)



        val sv = ScrollView(ctx)
        sv.addView(table)
        // Zero height with weight 1 lets the scroll view take the remaining height in a vertical
        // LinearLayout parent. This leaves room for the size slider that config mode adds below
        // it.
        sv.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0,1.0f)
        container.addView(sv)

        if (for_config) {
            val size_seek = SeekBar(ctx)
            // The progress, from 0 to 500, is passed straight to setupItems as the value text
            // size.
            size_seek.max = 500
            size_seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Every slider move resizes all rows and saves the value, so the setting
                    // persists without a separate save step.
                    setupItems(progress)

                    table.forceLayout()


                    ac.getDefaultsStore().osdIconSize = progress


                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })

            // This is set after the listener is attached. When the stored size differs from the
            // initial progress of 0, SeekBar fires onProgressChanged, which reapplies setupItems
            // and stores the same value again. A stored 0 fires nothing.
            size_seek.progress = ac.getDefaultsStore().osdIconSize

            size_seek.layoutParams = ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(size_seek)
        }

        // One synchronous pass fills the rows before the first posted refresh arrives.
        refresh_values()


        running = true
        // running must be true before the thread starts, or its loop would exit at once.
        Thread(RefreshThread()).start()
    }

    override fun stop() {
        // Only clears the flag. The thread leaves its loop after its current sleep, and refreshes
        // already posted to the Handler still run once.
        running = false
    }


    /**
     * The first matching flag wins, so position hold shows as "PH" even if coming home is also
     * set. With no mode flag it reports "not conn" or "free" from the connection state. Boat mode
     * is appended to any of these, for example "PH (Boat mode)".
     */
    private fun gpsModeString(): String {
        val res = StringBuilder()
        val gps_position_mu = mk.gps_position


        res.append(
            when {
                gps_position_mu.isPositionHoldEnabled -> "PH"
                gps_position_mu.isComingHomeEnabled -> "CH"
                gps_position_mu.isManualControlEnabled -> "Manual"
                gps_position_mu.isEmergencyLanding -> "Emergency Land"
                else -> if (!mk.isConnected) "not conn" else "free"
            }
        )

        res.append(if (gps_position_mu.isBoatModeEnabled) " (Boat mode)" else "")


        return res.toString()
    }


    /**
     * Reapplies the icon, bold face, wrap-content layout and the given size to each enabled row.
     * It relies on every item passing the enable test already having a view, as built by the
     * constructor.
     */
    fun setupItems(size:Int) {
        for (i in info_items) {
            if ((ac.getDefaultsStore().isOSDItemEnabled(i.name)) || for_config) {

                val row = i.view!! as TableRow
                val img = row.findViewById<AppCompatImageView>(R.id.osd_img)
                img.setImageResource(i.iconRes)
                val val_tv = row.findViewById<AutoResizeTextView>(R.id.osd_val_tv)
                val_tv.setTypeface(null, Typeface.BOLD)
                val_tv.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT)
                val_tv.textSize = size.toFloat()

                row.invalidate()

            }
        }
    }

    fun refresh_values() {

        if (!mRefreshBlocker()) {
            for (i in info_items) {
                // The null view check covers items enabled after construction, which have no row.
                if ((ac.getDefaultsStore().isOSDItemEnabled(i.name) || for_config) && (i.view != null))
                    if (i.view!!.findViewById<View>(R.id.osd_val_tv) != null) {
                        val tv = i.view!!.findViewById<AutoResizeTextView>(R.id.osd_val_tv)

                        // Config mode shows each item's label from labelRes instead of a reading,
                        // so the header row gets the empty string resource.
                        if (for_config)
                            tv.text = ac.getText(i.labelRes).toString() + "　" // the last char is an ideographic space for a right side margin
                        else
                            tv.text = i.getValueString() + "　"
                    }
            }
        }
    }


    inner class RefreshValuesRunnable : Runnable {
        override fun run() {
            refresh_values()
        }
    }


    /**
     * Posts a new refresh about every 50 ms, roughly 20 passes a second, from a background thread;
     * views are touched only inside the posted runnable. An interrupt only ends the current sleep
     * early, and the loop carries on while running is true.
     */
    inner class RefreshThread : Runnable {
        override fun run() {
            while (running) {
                hndl.post(RefreshValuesRunnable())
                try {
                    Thread.sleep(50)
                } catch (e: InterruptedException) {
                }

            }
        }
    }

    companion object {

        /**
         * Steps the text size down by one from startingTextSize until the text fits
         * availableWidth, never going below minimumTextSize.
         */
        fun shrinkTextToFit(availableWidth: Float,textView : TextView, startingTextSize : Float,
                            minimumTextSize : Float) {
            val originalText = textView.text
            // Set the TextView to have the startingTextSize
            textView.textSize = startingTextSize

            // Set the textsize smaller until it fits into the view or it hits
            // the minimum size
            var textSize = startingTextSize

            // TextUtils.ellipsize returns the same CharSequence instance when the text already
            // fits, so the identity comparison ends the loop once no truncation is needed.
            // Example: start 20, minimum 18; it tries 19, then 18, and since 17 would be below the
            // minimum it stops at 18 even if the text is still too wide.
            while (originalText !== TextUtils.ellipsize(originalText,textView.getPaint(),availableWidth,TextUtils.TruncateAt.END)) {
                textSize -= 1f

                if (textSize < minimumTextSize)
                    break


                textView.setTextSize(textSize)
            }

        }
    }
}
