/*
 * Shows buttons that each pick a fixed nine-value external-control command, and runs a background
 * thread that resends the last picked command every 50 ms until the activity is destroyed. Click
 * handlers and thread share one captured local array, so the latest click is what gets sent. The
 * thread also shows the confirmed external-control frame count in the status text.
 */
package com.zenrato

import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView

class MKStartActivity : AppCompatActivity() {
    @Volatile private var running = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mk_start)

        // Stays empty until the first click, so the loop sends nothing until a command has been
        // chosen.
        var current_send_arr: IntArray = intArrayOf()
        val ac = applicationContext as ApplicationController

        findViewById<Button>(R.id.calibrate_button).setOnClickListener{
            current_send_arr = intArrayOf(0, 0, 127, 127, 2, 0xb3, 0x21, 0, 0)
        }

        findViewById<Button>(R.id.start_button).setOnClickListener{
            current_send_arr = intArrayOf(-127, -127, -127, -127, 2, 0xb3, 0x21, 0, 0)
        }

        findViewById<Button>(R.id.start_button).setOnClickListener{
            current_send_arr = intArrayOf(-127, -127, -127, -127, 2, 0xb3, 0x21, 0, 0)
        }

        findViewById<Button>(R.id.stop_button).setOnClickListener{
            current_send_arr = intArrayOf(-127, 127, 127, -127, 2, 0x83, 0x21, 0, 0)
        }


        findViewById<Button>(R.id.autostart_button).setOnClickListener {
            current_send_arr = intArrayOf(0, 0, 0, 0, 2, 0xa3, 0x61, 0, 0)
        }

        findViewById<Button>(R.id.autoland_button).setOnClickListener {
            current_send_arr = intArrayOf(0, 0, 0, 0, 2, 0xa3, 0xa1, 0, 0)
        }

        Thread {
            while (running) {
                SystemClock.sleep(50)
                if (current_send_arr.isNotEmpty()) // only if something has been set by user...
                    ac.getMK().send_new_extern_control_custom(current_send_arr)

                // Views may only be changed on the UI thread, so the update is posted there from
                // the loop.
                runOnUiThread {
                    findViewById<TextView>(R.id.status_text)!!.text = " " + ac.getMK().stats.external_control_confirm_frame_count
                }
            }
        }.start()


    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }
}
