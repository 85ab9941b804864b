/*
 * Builds and shows the settings dialog. Each widget starts from State or ac.defaultsStore, and its
 * listener writes every change straight back, so settings are saved as they are edited, not when
 * OK is pressed. The restrictions handler decides whether the offline layer and GSM sections are
 * shown. Picking a map style restyles the map at once through getMapAsync. Closing the dialog by
 * OK or by cancel runs settingsUpdate, which reapplies the tilt and rotate flags to the map.
 */
package com.zenrato

import android.content.Context
import android.support.design.widget.TextInputEditText
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner

import org.ligi.kaxt.doAfterEdit
import org.ligi.kaxt.doOnProgressChanged

var dlg_canceled = false
val DEFAULT_MAP_STYLE = R.string.mapbox_style_satellite
/**
 * Seekbar progress starts at 0, so the stored rate is progress + 50; with max 250 the stored range
 * is 50..300, which the voice gets divided by 100 (0.5..3.0).
 */
val SPEECH_RATE_OFFSET = 50

fun showSettingsDialog(
    ctx: Context,
    mapView: NewMapView
) {

    val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val view = inflater.inflate(R.layout.setup, null, false)

    val ac = ctx.applicationContext as ApplicationController

    // Initial values are set before the listeners below are attached, so loading them does not
    // write anything back.
    view.findViewById<CheckBox>(R.id.enable_rotate).isChecked = State.rotateEnabled
    view.findViewById<CheckBox>(R.id.enable_tilt).isChecked = State.tiltEnabled

    view.findViewById<CheckBox>(R.id.enable_rotate).setOnCheckedChangeListener { _, isChecked ->
        State.rotateEnabled = isChecked
    }

    view.findViewById<CheckBox>(R.id.enable_tilt).setOnCheckedChangeListener { _, isChecked ->
        State.tiltEnabled = isChecked
    }

    val gsmNumberField = view.findViewById<EditText>(R.id.setup_gsm_number)

    // This is registered before the field is filled below, so it may also run when that stored
    // number is loaded.
    gsmNumberField.doAfterEdit {
        ac.defaultsStore.setGSMNumber(it.toString())
    }

    // This listener is attached before isChecked is set near the end of the function, so that
    // assignment can fire it; it ignores the GSM restriction, which is why the field's visibility
    // is set again afterwards.
    val gsmActiveCB = view.findViewById<CheckBox>(R.id.setup_gsm_enabled).apply {
        this.setOnCheckedChangeListener { _, isChecked ->
            ac.defaultsStore.isGSMWanted = isChecked
            gsmNumberField.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
    }

    gsmNumberField.setText(ac.defaultsStore.getGSM_Number())

    // The !! throws at once if the setup layout has no bt_id_et view.
    val btIDET = view.findViewById<TextInputEditText>(R.id.bt_id_et)!!

    btIDET.setText(ac.defaultsStore.getBTMACID())

    if (!ac.restrictionsHandler.doOfflineLayer()) {
        val layout = view.findViewById<LinearLayout>(R.id.offline_layer_ui)
        layout.visibility = View.GONE
    }

    view.findViewById<CheckBox>(R.id.reconnect_checkbox).isChecked = ac.defaultsStore.isReconnectEnabled
    view.findViewById<CheckBox>(R.id.autoconnect_cb).isChecked = ac.defaultsStore.isAutoConnectEnabled

    view.findViewById<CheckBox>(R.id.autoconnect_cb).setOnCheckedChangeListener { _, isChecked ->
        ac.defaultsStore.setAutoConnectEnabled(isChecked)
    }

    view.findViewById<CheckBox>(R.id.reconnect_checkbox).setOnCheckedChangeListener { _, isChecked ->
        ac.defaultsStore.setReconnectEnabled(isChecked)
        // Besides being stored, the flag is pushed to the live ac.mk object so it applies to the
        // current session.
        ac.mk.reconnect_when_timeout = isChecked
    }

    view.findViewById<Button>(R.id.bluetooth_change_btn).setOnClickListener {
        // Reads the field's text at click time, so the user's unsaved edit is the MAC that gets
        // passed on.
        ChangeMacAsyncTaskWithUI(btIDET.context, btIDET.text.toString()).execute()
    }

    val speechRateSeek = view.findViewById<SeekBar>(R.id.speech_rate_seek)
    speechRateSeek.apply {
        max = 250
        // The offset maps the stored rate onto the bar, e.g. a stored 100 gives progress 50.
        progress = ac.defaultsStore.speechRate - SPEECH_RATE_OFFSET
        // The listener is attached after progress is set, so loading does not fire it; e.g.
        // progress 50 stores 100 and sets the voice rate to 1.0f.
        doOnProgressChanged { progress, _ ->
            ac.statusVoice.setSpeechRate((progress + SPEECH_RATE_OFFSET).toFloat() / 100)
            ac.defaultsStore.setSpeechRate(progress + SPEECH_RATE_OFFSET)
            State.speakTest = true
        }
    }

    // mapOf keeps insertion order, so spinner position 0 is satellite, 1 light and 2 dark, and
    // styleIDs has the same order.
    val styleURLMap = mapOf(
            R.string.satelite to ctx.getString(DEFAULT_MAP_STYLE),
            R.string.map to ctx.getString(R.string.mapbox_style_light),
            R.string.map_style_dark to ctx.getString(R.string.mapbox_style_dark)
    )

    val styleIDs = styleURLMap.keys.toList()

    view.findViewById<Spinner>(R.id.map_type_spinner).adapter = object : TextSpinnerAdapter(ctx) {
        override fun getCount() = styleIDs.size
        override fun getItemId(position: Int): Long {
            return styleIDs[position].toLong()
        }
    }

    // Gathers the styles whose URL equals State.styleURL; if none match, the spinner keeps
    // position 0, and if several match, the first one wins.
    val filter = LinkedHashMap<Int, String>()
    for (element in styleURLMap.entries) {
        if (element.value == State.styleURL) {
            filter[element.key] = element.value
        }
    }

    if (filter.isNotEmpty()) {
        view.findViewById<Spinner>(R.id.map_type_spinner).setSelection(styleIDs.indexOf(filter.keys.first()))
    }

    view.findViewById<Spinner>(R.id.map_type_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, itemView: View, position: Int, id: Long) {
            mapView.getMapAsync { map ->
                styleURLMap[styleIDs[position]]?.let {
                    State.styleURL = it
                    map.setStyle(State.styleURL)
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }

    val gsmWanted = ac.defaultsStore.isGSMWanted
    gsmActiveCB.isChecked = gsmWanted
    // Hidden when GSM is restricted, but its checked state still reflects the stored preference.
    gsmActiveCB.visibility = if (ac.restrictionsHandler.doGSM()) View.VISIBLE else View.GONE

    // This must follow the isChecked assignment above, because the checkbox listener sets
    // visibility without checking the restriction.
    gsmNumberField.visibility = if (gsmWanted && ac.restrictionsHandler.doGSM()) View.VISIBLE else View.GONE

    // The rotate and tilt checkboxes only change State, so this is the step that pushes them to
    // the map.
    val settingsUpdate = {
        mapView.getMapAsync { it.applyTiltAndRotateSettings() }
    }

    android.support.v7.app.AlertDialog.Builder(ctx, R.style.KopterToolAlertTheme)
        .setView(view)
        .setTitle(R.string.menu_settings)
        .setOnCancelListener {
            settingsUpdate()
        }
        .setPositiveButton(android.R.string.ok) { _, _ ->
            settingsUpdate()
        }
        .show()

}
