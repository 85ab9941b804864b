/*
 * Drives a remote text menu shown in an LCDView. When ac.mk has no labels yet, a background thread
 * first fetches the page count and each page's label, then resends the current page, value and
 * buttons once a second. At the same time a main-thread Handler redraws ac.mk.newLCDContent every
 * 50 ms. setEnabledStates rebuilds the page's buttons and input controls from its MobileLabel, and
 * those controls set currentValue or call sendMenu. stop() only clears running, which every loop,
 * waits included, checks.
 */
package com.zenrato

import android.app.Activity
import android.os.Handler
import android.os.SystemClock
import android.support.design.widget.FloatingActionButton
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.sdsmdg.harjot.crollerTest.Croller
import org.ligi.kaxt.doOnProgressChanged
import org.ligi.kaxt.setVisibility
import org.ligi.ufo.MKHelper
import org.ligi.ufo.MobileLabel

class LCDController(val ctx: Activity, val container: ViewGroup) : Stopable {

    val ac = ctx.applicationContext as ApplicationController
    var currentPage: Byte = 0
    /**
     * The absolute value carried in bytes 2 and 3 of every menu packet. updateValue sets it to min
     * plus a control's offset.
     */
    var currentValue: Int = 0
    /**
     * True when bit 0 of the page's layoutOptions is set. The periodic send then carries no button
     * bits instead of 0b10000000.
     */
    var hasSendButton = false

    @Volatile var running = true

    init {
        val t = Thread {
            // fetch the page count and all labels first if they are not known yet
            if (ac.mk.mobileLabels == null) {
                ac.mk.send_command(2,
                        'n',
                        byteArrayOf(2, 0)
                )

                // Waits in 50 ms steps until newLCDPagesCount is at least 1. Nothing in this
                // thread changes it, so the wait ends only when ac.mk updates it or on stop().
                while (running && ac.mk.newLCDPagesCount < 1) {
                    SystemClock.sleep(50)
                }

                // Asks for the next label index every 100 ms and resends the same index until
                // lastFetchedLCDLabel advances. With 3 pages it stops once lastFetchedLCDLabel is
                // 2.
                while (running && ac.mk.lastFetchedLCDLabel < ac.mk.newLCDPagesCount - 1) {
                    ac.mk.send_command(2,
                            'n',
                            byteArrayOf(0, (ac.mk.lastFetchedLCDLabel + 1).toByte()))
                    SystemClock.sleep(100)
                }

            }

            ctx.runOnUiThread {
                if (running) {
                    setEnabledStates()

                    container.findViewById<LinearLayout>(R.id.lcd_connect_indicator)?.setVisibility(View.GONE)
                    container.findViewById<Button>(R.id.lcd_prev)?.setVisibility(View.VISIBLE)
                    container.findViewById<Button>(R.id.lcd_next)?.setVisibility(View.VISIBLE)
                }
            }

            while (running) {
                // Keep-alive send of the current page. It carries 0b10000000 (128, the same bit
                // the floating button sends) unless the page has its own send button, in which
                // case no bits are set.
                sendMenu(if (hasSendButton) 0 else 0b10000000.toByte())
                SystemClock.sleep(1000)
            }
        }

        t.start()


        val handler = Handler()


        container.findViewById<Button>(R.id.lcd_next).setOnClickListener(View.OnClickListener {
            // Only the page index changes here. The background loop sends the new page on its next
            // pass, up to a second later.
            currentPage++
            setEnabledStates()
        })

        container.findViewById<Button>(R.id.lcd_prev).setOnClickListener(View.OnClickListener {
            currentPage--
            setEnabledStates()
        })

        // Redraws every 50 ms by reposting itself. Once running is false it stops reposting, so
        // the chain ends on its next tick.
        handler.post(object : Runnable {
            override fun run() {
                if (running) {
                    if (ac.mk.newLCDContent != null) {
                        container.findViewById<LCDView>(R.id.lcd)?.setLCDContent(ac.mk.newLCDContent)
                    }
                    handler.postDelayed(this, 50)
                }
            }
        });
    }

    override fun stop() {
        running = false;
    }

    internal fun sendMenu(buttons: Byte) {
        // Five-byte packet: 1, the page, two value bytes that int16ToByteArr fills at offset 2,
        // then the button bit mask.
        val lcdData = byteArrayOf(
                1,
                currentPage,
                0,
                0,
                buttons
        )

        MKHelper.int16ToByteArr(currentValue, lcdData, 2)

        ac.mk.send_command(2,
                'n',
                lcdData)
    }

    internal fun setEnabledStates() {
        container.findViewById<Button>(R.id.lcd_prev).setEnabled(currentPage > 0)
        container.findViewById<Button>(R.id.lcd_next).setEnabled(currentPage < ac.mk.newLCDPagesCount - 1)

        container.findViewById<LinearLayout>(R.id.lcd_button_container).removeAllViews();

        val mobileLabel = ac.mk.mobileLabels[currentPage.toInt()];

        for (i in 0..4) {
            val b = Button(ctx)
            b.setLines(1)
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimension(R.dimen.lcd_button_text_size))

            val name = mobileLabel?.buttons?.get(i)
            b.setLayoutParams(LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            if (name == null) {
                b.visibility = View.INVISIBLE
            } else {
                b.text = name
            }

            b.setOnClickListener {
                // Bit i marks button i. For example, the third button (i = 2) sends 4.
                sendMenu((1 shl i).toByte())
            }

            container.findViewById<LinearLayout>(R.id.lcd_button_container).addView(b)
        }

        container.findViewById<TextView>(R.id.lcd_title)?.text = mobileLabel?.label

        container.findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener({
            sendMenu(128.toByte())
        })

        hasSendButton = (mobileLabel?.layoutOptions ?: 0) and 0b00000001 > 0

        container.findViewById<FloatingActionButton>(R.id.fab)?.setVisibility(hasSendButton)


        if (mobileLabel != null) {
            container.findViewById<NumberInputView>(R.id.lcd_value_input)?.let {
                it.setVisibility((mobileLabel.layoutOptions and 0b1000) > 0)
                it.initialize(R.string.value, mapOf(), mobileLabel.min, mobileLabel.max, mobileLabel.defaultValue)
                it.setValue(mobileLabel.defaultValue)
                it.setOnChangeListener {
                    updateValue(it, mobileLabel)
                }
            }

            if (container.findViewById<Croller>(R.id.croller) != null) {
                // Shown when bit 2 (4) or bit 4 (16) is set. Bit 4 also makes the knob snap back
                // to the default on release.
                container.findViewById<Croller>(R.id.croller).setVisibility(if (mobileLabel.layoutOptions and 0b10100 > 0) VISIBLE else GONE);

                if (mobileLabel.layoutOptions and 0b10000 > 0) {
                    // snap back to the default value when the knob is released
                    container.findViewById<Croller>(R.id.croller).setOnTouchListener { view, motionEvent ->
                        if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                            container.findViewById<Croller>(R.id.croller).setProgress(mobileLabel.defaultValue - mobileLabel.min + 1)
                        }
                        false
                    }
                }

                // Knob progress is offset by one from the value. With min 10, max 20 and default
                // 15, the knob gets max 11 and progress 6. The listener's it - 1 gives offset 5,
                // so currentValue becomes 15.
                container.findViewById<Croller>(R.id.croller).setMax(mobileLabel.max - mobileLabel.min + 1);
                container.findViewById<Croller>(R.id.croller).setProgress(mobileLabel.defaultValue - mobileLabel.min + 1);
                container.findViewById<Croller>(R.id.croller).setOnProgressChangedListener {
                    updateValue(it - 1, mobileLabel)
                }
            }

            if (container.findViewById<SeekBar>(R.id.seek) != null) {
                container.findViewById<SeekBar>(R.id.seek).setVisibility(if (mobileLabel.layoutOptions and 2 > 0) VISIBLE else GONE);
                // The seek bar has no offset: progress 0 gives currentValue = min, and progress
                // max - min gives max. It is shown when bit 1 (2) is set.
                container.findViewById<SeekBar>(R.id.seek).setMax(mobileLabel.max - mobileLabel.min);
                container.findViewById<SeekBar>(R.id.seek).doOnProgressChanged { progress, fromUser ->
                    updateValue(progress, mobileLabel)

                }
            }
        } else {
            container.findViewById<Croller>(R.id.croller)?.setVisibility(GONE);
            container.findViewById<SeekBar>(R.id.seek)?.setVisibility(GONE);
        }


    }

    private fun updateValue(value: Int, mobileLabel: MobileLabel) {
        // Only stores the value. It reaches the device with the next sendMenu, which for these
        // controls is the once-a-second loop.
        currentValue = mobileLabel.min + value
        container.findViewById<Croller>(R.id.croller).setLabel("" + currentValue + " min" + mobileLabel.min + " - curr" + mobileLabel.defaultValue + " max" + mobileLabel.max);
    }


}
