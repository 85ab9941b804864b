/*
 * Runs an endless background loop, started when the speech engine calls onInit, that checks about
 * every 100 ms whether to speak. speakIfDue builds one sentence from the copter's telemetry and
 * the voice items enabled in the settings. The setters change rate and pause, and the loop sees
 * them on its next check.
 */
package com.zenrato

import android.content.Context
import android.speech.tts.TextToSpeech
import org.ligi.ufo.MKCommunicator
import org.ligi.ufo.VesselData

/**
 * Speaks the copter's status (the voice items switched on in the settings) every pause timeout
 * while connected, and once after State.speakTest is set.
 */
class ZenraToStatusVoice(private val mk: MKCommunicator, private val ctx: Context) : TextToSpeech.OnInitListener {

    private val tts = TextToSpeech(ctx, this)
    private var pauseTimeout = 10000
    private var lastSpoken = 0L

    override fun onInit(status: Int) {
        // A daemon thread, so the endless loop does not keep the process alive.
        Thread {
            while (true) {
                speakIfDue()
                Thread.sleep(100)
            }
        }.apply { isDaemon = true }.start()
    }

    fun setSpeechRate(rate: Float) {
        tts.setSpeechRate(rate)
    }

    /** Milliseconds between two announcements; 0 speaks at the next check. */
    fun setPauseTimeout(timeout: Int) {
        pauseTimeout = timeout
        if (timeout == 0) lastSpoken = 0
    }

    fun speakIfDue() {
        // A pending speak test always passes. Otherwise it speaks only while connected and once
        // pauseTimeout ms have passed since the last announcement.
        if (!State.speakTest && (!mk.isConnected || System.currentTimeMillis() - lastSpoken < pauseTimeout)) return
        State.speakTest = false
        lastSpoken = System.currentTimeMillis()
        val store = (ctx.applicationContext as ApplicationController).getDefaultsStore()
        val parts = mutableListOf<String>()
        // -1 marks a value not yet received, so that item is left out. Raw tenths are divided, so
        // 162 gives 16.2.
        if (store.isVoiceItemEnabled("voltage") && VesselData.battery.voltage != -1)
            parts.add(ctx.getString(R.string.voltage) + " " + VesselData.battery.voltage / 10.0)
        if (store.isVoiceItemEnabled("alt") && mk.alt != -1)
            parts.add(ctx.getString(R.string.altitude) + " " + mk.alt / 10.0)
        if (store.isVoiceItemEnabled("sats") && mk.gps_position.SatsInUse != -1)
            parts.add(ctx.getString(R.string.satelites) + " " + mk.gps_position.SatsInUse)
        val text = if (parts.isEmpty()) ctx.getString(R.string.app_name) else parts.joinToString(", ")
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "status")
    }
}
