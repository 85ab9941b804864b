/*
 * Inflates a control panel into the container and, on a background thread, queues an
 * external-control frame for `ac.mk` about every 50 ms until stop() is called. Button handlers
 * replace the shared array currentSend_arr, which the loop copies each pass and stamps with an
 * incrementing frame number at index 4. On the UI thread the toggle mode flags are ORed into index
 * 6, the frame is shown in the status text and sent, and on every twentieth frame a follow
 * waypoint may also be sent. The ph and ch toggles are kept opposite to each other.
 */
package com.zenrato

import android.app.Activity
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import com.zenrato.helper.toLatLng
import com.zenrato.helper.toMKPosition
import org.ligi.ufo.MKPosition
import org.ligi.ufo.WayPoint

class FlyMapExtraNewMap(val ctx: Activity,val container: ViewGroup): Stopable {
    /**
     * Checked by the sending loop on each pass; stop() sets it false so the thread ends after its
     * current sleep.
     */
    var running = true
    val ac = ctx.applicationContext as ApplicationController

    init {
        // Incremented before each frame is stamped, so the first frame sent carries 3.
        var frame=2

        // Starting frame until a button replaces it: zeros in the first four slots, the frame
        // number at index 4, then 163 (0xa3) and 32.
        var currentSend_arr = intArrayOf(0, 0, 0, 0, frame,  163, 32,0,0)

        val inflater = LayoutInflater.from(ctx)
        inflater.inflate(R.layout.mk_start, container)

        // Magnitude used as the full positive or negative value in the first four slots.
        val FULL=127

        val phToggle= container.findViewById(R.id.ph_toggle) as ToggleButton
        // Set before the listeners below are attached, so this line does not change ch_toggle.
        phToggle.isChecked=true

        (container.findViewById(R.id.ch_toggle) as ToggleButton).setOnCheckedChangeListener { _, isChecked ->
            (container.findViewById(R.id.ph_toggle) as ToggleButton).isChecked=!isChecked;
        }

        (container.findViewById(R.id.ph_toggle) as ToggleButton).setOnCheckedChangeListener { _, isChecked ->
            (container.findViewById(R.id.ch_toggle) as ToggleButton).isChecked=!isChecked;
        }

        (container.findViewById(R.id.calibrate_button) as Button).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                if ((event.action == MotionEvent.ACTION_DOWN)) {
                    // Values stay at FULL only while the button is held; release or a cancelled
                    // touch sends zeros again.
                    currentSend_arr  = intArrayOf( 0,0, FULL, FULL, frame,  0xb3, 32,0,0)
                } else if ((event.action == MotionEvent.ACTION_UP) || (event.action == MotionEvent.ACTION_CANCEL)) {
                    currentSend_arr  = intArrayOf( 0,0, 0, 0, frame,  0xb3, 32,0,0)
                }
                // Returning false leaves the event to the button's normal handling as well.
                return false
            }
        })

        (container.findViewById(R.id.start_button) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // All four leading values at -127 with 0xb3 at index 5.
                currentSend_arr  = intArrayOf( -FULL,-FULL, -FULL, -FULL, frame,  0xb3, 32,0,0)
            }
        })

        (container.findViewById(R.id.start_button) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                currentSend_arr  = intArrayOf( -FULL,-FULL, -FULL, -FULL, frame,  0xb3, 32,0,0)
            }
        })

        (container.findViewById(R.id.stop_button) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Leading values alternate in sign (-127, 127, 127, -127) with 0x83 at index 5.
                currentSend_arr  = intArrayOf( -FULL,FULL, FULL, -FULL, frame,  0x83, 32,0,0)
            }
        })

        (container.findViewById(R.id.autostart_button) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Index 6 becomes 96; the UI thread later ORs the mode flags in, e.g. 96 | 0x11 =
                // 0x71.
                currentSend_arr  = intArrayOf( 0,0, 0, 0, frame,  0xa3, 96,0,0)
            }
        })

        (container.findViewById(R.id.autoland_button) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                currentSend_arr  = intArrayOf( 0,0, 0, 0, frame,  0xa3, 160,0,0)
            }
        })

        // send ctrl frames im background-thread
        Thread(object : Runnable {
            override fun run() {
                while (running) {
                    frame++;

                    // Each queued UI runnable gets its own copy, so later button presses or the
                    // next stamp cannot change a frame already queued.
                    val newArr=currentSend_arr.clone()
                    newArr[4]=frame
                    ctx.runOnUiThread(object : Runnable {
                        override fun run() {
                            // For example, 32 with cf and ph checked becomes 32 | 0x11 = 0x31.
                            newArr[6] = newArr[6] or getFullModeFlag();
                            container.findViewById<TextView>(R.id.status_text)?.apply {
                                // Shows the confirmation count, every element in hex (negatives as
                                // e.g. "-7f"), then the flag value.
                                text = ac.mk.stats.external_control_confirm_frame_count.toString() +  " " + newArr.fold("",{ e,c -> e + c.toString(16) + " "}) + " - " +getFullModeFlag().toString(16);
                            }
                            ac.mk.send_new_extern_control_custom(newArr);

                            container.findViewById<CheckBox>(R.id.sendFollowMe)?.apply {
                                // The frame number rises by one per pass, so this holds about once
                                // a second at the 50 ms pace.
                                if (this.isChecked && newArr[4]%20==0) {
                                    // try to get waypoint and send it
                                    val followWPRadio=container.findViewById<RadioButton>(R.id.follow_wp_radio);
                                    // A checked follow-wp radio with at least one stored waypoint
                                    // sends the first one in the list.
                                    if (followWPRadio != null && followWPRadio.isChecked && !WayPoints.all.isEmpty()) {
                                        ac.mk.sendWayPoint(createNewPoint(WayPoints.all.first()))
                                    } else {
                                        // fallback => just follow yourself
                                        val followMeRadio=container.findViewById<RadioButton>(R.id.follow_me_radio);
                                        // Falls back to the last device location when follow-me is
                                        // checked and a location is known.
                                        if (followMeRadio != null && followMeRadio.isChecked && State.lastDeviceLocation != null) {
                                            val newPoint= createNewPoint(State.lastDeviceLocation!!.toLatLng().toMKPosition())
                                            ac.mk.sendWayPoint(newPoint)
                                        }
                                    } ;
                                }
                            };
                        }
                    })

                    // Sets the send rate to roughly 20 frames per second, plus loop time.
                    SystemClock.sleep(50);
                }
            }
        }).start();

    }

    /**
     * Returns 0x01 when ph_toggle is checked, otherwise 0x02, including when the toggle is not
     * found.
     */
    private fun getPHCFModeFlag(): Int {
        val toggleButton = container.findViewById(R.id.ph_toggle) as ToggleButton?
        return if (toggleButton != null && toggleButton.isChecked) 0x01 else 0x02
    }

    /**
     * Adds 0x10 when cf_toggle is checked, so the result is one of 0x01, 0x02, 0x11 or 0x12.
     */
    internal fun getFullModeFlag(): Int {
        val toggleButton = container.findViewById(R.id.cf_toggle) as ToggleButton?
        return if (toggleButton != null && toggleButton.isChecked) getPHCFModeFlag() or 0x10 else getPHCFModeFlag()
    }

    /**
     * Builds a single waypoint at index 1 from the position's lat/lon with fixed status, type,
     * rate, radius, speed and altitude values.
     */
    internal fun createNewPoint(pos: MKPosition): WayPoint {
        val newPoint= WayPoint((pos.getLat()),(pos.getLon()))
        newPoint.setIndex(1)
        newPoint.setStatus(1)
        newPoint.setType(0)
        newPoint.setAltitudeRate(255)
        newPoint.setToleranceRadius(10)
        newPoint.setSpeed(30)
        newPoint.setAltitude(10)
        return newPoint
    }

    /**
     * Only clears the flag; the loop exits on its next check, and frames already queued on the UI
     * thread still run.
     */
    override fun stop() {
        running=false
    }

}
