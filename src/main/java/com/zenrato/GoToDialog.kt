/*
 * Builds and shows a dialog that moves the map camera, or an external map app, to a chosen place.
 * The place comes from typed coordinates, a searched address, the selected waypoints, the first
 * waypoint, the device location, or the kopter's current, home or target GPS position. Most paths
 * end in the local doGo, which reads the external checkbox at click time and either sends a geo
 * intent or animates the camera. Address search runs in an AsyncTask that tries the platform
 * Geocoder first, then falls back to an HTTP geocoder whose JSON the two private helpers fetch and
 * parse.
 */
package com.zenrato

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.net.Uri
import android.os.AsyncTask
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.zenrato.helper.toLatLng

import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request

import java.net.URLEncoder

import kotlin.math.min

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.ligi.ufo.MKCommunicator
import org.ligi.ufo.MKPosition

fun MKCommunicator.hasGoodLocation(): Boolean {
    // Needs a live connection and more than 4 satellites.
    return isConnected && gps_position.SatsInUse > 4
}

fun showGoToDialog(ctx: Context, map: MapboxMap?) {
    // The application object supplies the communicator used for the kopter buttons and the
    // defaults store that holds the fallback geocoder URL.
    val ac = ctx.applicationContext as ApplicationController
    val v = LayoutInflater.from(ctx).inflate(R.layout.zoom_to_layout, null)

    // The positive button is labelled cancel and has a null listener, so pressing it only closes
    // the dialog.
    val d = AlertDialog.Builder(ctx, R.style.KopterToolAlertTheme)
            .setTitle(R.string.go_to)
            .setView(v)
            .setPositiveButton(android.R.string.cancel, null)
            .show()

    fun doGoExternal(pnt: LatLng) {
        val i = Intent(Intent.ACTION_VIEW)
        // Puts the point in the q parameter with a 0,0 centre, so the receiving map app searches
        // for that point.
        val uri = "geo:0,0?q=" + pnt.latitude + "," + pnt.longitude
        i.data = Uri.parse(uri)
        // Lets the start succeed when ctx is not an Activity.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ctx.startActivity(i)
    }

    fun doGo(pnt: LatLng, zoom: Int) {
        // The checkbox is read at click time, so toggling it after the dialog opens still takes
        // effect.
        val go_external_cb = d.findViewById<CheckBox>(R.id.go_external_cb)
        if (go_external_cb.isChecked) {
            doGoExternal(pnt)
        } else {
            val position: CameraPosition = CameraPosition.Builder()
                    .target(pnt)
                    .zoom(zoom.toDouble())
                    .build()


            // When map is null, nothing moves, but callers still dismiss the dialog.
            map?.animateCamera { position }
        }
    }

    v.findViewById<Button>(R.id.go_coords_btn).setOnClickListener {
        try {
            val lat = v.findViewById<EditText>(R.id.coords_lat_et).text.toString().toDouble()
            val lon = v.findViewById<EditText>(R.id.coords_lon_et).text.toString().toDouble()
            doGo(LatLng(lat, lon), DEFAULT_ZOOM)
            d.dismiss()
        } catch (e: NumberFormatException) {
            AlertDialog.Builder(ctx, R.style.KopterToolAlertTheme)
                    .setMessage(R.string.please_enter_coordinates)
                    .setTitle(R.string.missing_input)
                    .setPositiveButton("OK", null)
                    .show()
        }
    }

    // Pressing Done on the keyboard runs the same search as the go button. Other actions return
    // false so default handling continues.
    d.findViewById<EditText>(R.id.addy_et).setOnEditorActionListener { v, actionId, event ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            d.findViewById<Button>(R.id.go_addy_btn).performClick()
            true
        } else {
            false
        }
    }

    // Fitting bounds needs at least two selected points, so the button stays disabled for zero or
    // one.
    d.findViewById<Button>(R.id.zoom_to_selection).isEnabled = WayPoints.selected.size > 1
    d.findViewById<Button>(R.id.zoom_to_selection).setOnClickListener {
        map?.let {
            val builder = LatLngBounds.Builder()

            WayPoints.selected.forEach {
                builder.include(it.toLatLng())
            }

            val paddingDivisor = 4

            // Padding is a quarter of the shorter map side on each edge. For example, a 1080x1920
            // map gives 1080 / 4 = 270 pixels.
            val padding = (min(map.width, map.height) / paddingDivisor.toFloat()).toInt()

            map.animateCamera { cameraPositionBuilder ->
                CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        padding,
                        padding,
                        padding,
                        padding)
                        .getCameraPosition(it)
            }
        }

        d.dismiss()
    }

    // The listener for this button is set further down, and only when a device location exists.
    d.findViewById<Button>(R.id.zoom_tablet_btn).isEnabled = State.lastDeviceLocation != null

    //preconditions
    val mk = ac.mk
    // Without a connection or with 4 or fewer satellites, kopter, target and home positions are
    // not trusted, so their buttons are disabled.
    if (!mk.hasGoodLocation()) {
        d.findViewById<Button>(R.id.zoom_to_mk_btn).isEnabled = false
        d.findViewById<Button>(R.id.zoom_to_target_btn).isEnabled = false
        d.findViewById<Button>(R.id.zoom_to_home_btn).isEnabled = false
    }

    // The waypoint listener below reads index 0, so it is only set when this check leaves the
    // button enabled.
    d.findViewById<Button>(R.id.zoom_to_wp_btn).isEnabled = WayPoints.all.size > 0

    //for keyboard in case of spawned text dialog. avoiding the keyboard to "pop up"
    d.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)


    // Each instance captures a fixed position when the dialog is built. A later move of the kopter
    // does not update the target.
    class ZoomToPosOnClickListener(private val doGo: (LatLng, Int) -> Unit, private val dialog: AlertDialog, val pos: LatLng) : View.OnClickListener {
        override fun onClick(v: View) {
            doGo(pos, DEFAULT_ZOOM)
            dialog.dismiss()
        }
    }

    // Listeners are attached even when the good-location check disabled these buttons. A disabled
    // button just never fires them.
    d.findViewById<Button>(R.id.zoom_to_mk_btn).setOnClickListener(ZoomToPosOnClickListener(::doGo, d, MKPosition(
            mk.gps_position.Latitude,
            mk.gps_position.Longitude).toLatLng()))

    d.findViewById<Button>(R.id.zoom_to_home_btn).setOnClickListener(ZoomToPosOnClickListener(::doGo, d, MKPosition(
            mk.gps_position.HomeLatitude,
            mk.gps_position.HomeLongitude).toLatLng()))

    d.findViewById<Button>(R.id.zoom_to_target_btn).setOnClickListener(ZoomToPosOnClickListener(::doGo, d, MKPosition(
            mk.gps_position.TargetLatitude,
            mk.gps_position.TargetLongitude).toLatLng()))

    if (d.findViewById<Button>(R.id.zoom_to_wp_btn).isEnabled) {
        d.findViewById<Button>(R.id.zoom_to_wp_btn).setOnClickListener(ZoomToPosOnClickListener(::doGo, d, MKPosition(
                WayPoints.all[0].lat,
                WayPoints.all[0].lon).toLatLng()))
    }

    State.lastDeviceLocation?.let {
        d.findViewById<Button>(R.id.zoom_tablet_btn).setOnClickListener(ZoomToPosOnClickListener(::doGo, d, it.toLatLng()))
    }

    // onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
    // thread. The address text is therefore copied into addrStr before the background lookup
    // starts.
    class SearchAddyAsync(private val dialog: AlertDialog, private val ctx: Context, private val doGo: (LatLng, Int) -> Unit) : AsyncTask<Void, Void, Map3DPos?>() {
        /**
         * Holds the platform geocoder's exception, which is shown only when the HTTP fallback also
         * fails.
         */
        var ioe: Exception? = null
        private var errorFlag: Boolean = false

        private var addrStr: String? = null
        private var pdlg: ProgressDialog? = null

        override fun onPreExecute() {

            addrStr = dialog.findViewById<EditText>(R.id.addy_et).text.toString()
            pdlg = ProgressDialog(ctx)
            pdlg!!.setMessage("searching for " + dialog.findViewById<EditText>(R.id.addy_et).text)
            pdlg!!.show()
            super.onPreExecute()
        }

        override fun onPostExecute(result: Map3DPos?) {
            pdlg!!.dismiss()
            if (result != null) {
                doGo(result.pnt, result.zoom)
                dialog.dismiss()
            } else {

                val dlg = AlertDialog.Builder(ctx).setPositiveButton("OK", null).create()
                if (errorFlag) {
                    // errorFlag is set only together with ioe, so the message here always has an
                    // exception to append.
                    dlg.setMessage(ctx.getString(R.string.problem_looking_up_address_make_sure_you_have_internet_connectivity) + ioe!!.message)
                } else {
                    // A null result without errorFlag means the fallback answered but its JSON had
                    // no usable first result.
                    dlg.setMessage(ctx.getString(R.string.nothing_found))

                }
                dlg.show()
            }
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void): Map3DPos? {
            val coder = Geocoder(ctx)

            // every comma in the address narrows the search, so zoom in further
            var zoom = 15
            var i = 0
            // The loop stops once zoom reaches DEFAULT_ZOOM, so at most one comma is counted. For
            // example, "Main St" gives 15, and "Main St, Springfield" gives 15 + 5 = 20.
            while (i < addrStr!!.length && zoom < DEFAULT_ZOOM) {
                if (addrStr!![i] == ',')
                    zoom += 5

                i++
            }


            try {
                // Any failure, including an empty result list at index 0, moves on to the HTTP
                // fallback below.
                val address = coder.getFromLocationName(addrStr, 1)[0]
                val gp = LatLng(address.latitude,
                        address.longitude)
                return Map3DPos(gp, zoom)


            } catch (e: Exception) {

                // This runs on the worker thread, which the blocking network call in
                // geocodeAddress needs.
                val json = geocodeAddress(addrStr!!, ac.defaultsStore.geocoderURL)
                if (json == null) {
                    ioe = e
                    errorFlag = true
                    return null
                }
                // A response without a usable first result finds nothing.
                val srcGeoPoint = parseLatLng(json) ?: return null
                return Map3DPos(srcGeoPoint, zoom)
            }

        }


    }

    d.findViewById<Button>(R.id.go_addy_btn).setOnClickListener({
        SearchAddyAsync(d, ctx, ::doGo).execute()
    })

}
/**
 * Used for every fixed-position jump, and as the limit of the comma-based zoom loop.
 */
val DEFAULT_ZOOM = 18




/**
 * Sends a blocking GET with the URL-encoded address. It returns null on any exception, such as a
 * network error or a body that is not JSON.
 */
private fun geocodeAddress(address: String, geocoderURL: String): JSONObject? {
    val json: JSONObject

    try {
        val encodedAddress = URLEncoder.encode(address, "UTF-8")
        val client = OkHttpClient()
        val request = Request.Builder().url(
                "$geocoderURL?address=$encodedAddress&ka&sensor=false").build()


        val response = client.newCall(request).execute()

        json = JSONObject(response.body().string())


    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

    return json
}

/**
 * The zero defaults are never returned, because any JSON error returns null first.
 */
private fun parseLatLng(jsonObject: JSONObject): LatLng? {
    var lng = 0.0
    var lat = 0.0

    try {

        // Both values read the first entry of "results"; if either read fails, there is no
        // position.
        lng = (jsonObject.get("results") as JSONArray).getJSONObject(0).getJSONObject("geometry")
                .getJSONObject("location").getDouble("lng")
        lat = (jsonObject.get("results") as JSONArray).getJSONObject(0).getJSONObject("geometry")
                .getJSONObject("location").getDouble("lat")

    } catch (e: JSONException) {
        e.printStackTrace()
        return null
    }


    // LatLng takes latitude first, so the two parsed values are swapped back into that order here.
    return LatLng(lat, lng)
}
