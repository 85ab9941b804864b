package com.zenrato

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions
import com.zenrato.helper.toLatLng
import org.ligi.ufo.MKPosition

/**
 * Refreshes live kopter telemetry on the map by reposting itself on the activity's handler every
 * 100 ms. Each run shows or hides the hott message text, then, if the map exists, moves or creates
 * the target marker and the heading marker. Markers are created once and kept on the activity, so
 * later runs only change their position and rotation.
 */
internal class MapUpdateRunnable constructor(private val context: MapReadyForResume) : Runnable {

    override fun run() {
        // The message shows only above level 5 and turns red above level 7; e.g. level 6 shows
        // white text, level 8 red.
        if (context.activity.ac.mk.gps_position.hott_msg != null && context.activity.ac.mk.gps_position.hott_level > 5) {
            val tv = context.activity.findViewById(R.id.hott_text) as TextView
            tv.text = context.activity.ac.mk.gps_position.hott_msg
            (context.activity.findViewById(R.id.hott_text) as TextView).visibility = View.VISIBLE
            (context.activity.findViewById(R.id.hott_text) as TextView).setTextColor(if (context.activity.ac.mk.gps_position.hott_level > 7) Color.RED else Color.WHITE)
        } else {
            (context.activity.findViewById(R.id.hott_text) as TextView).visibility = View.GONE
        }

        val mkPositionAsLatLng = MKPosition(context.activity.ac.mk.gps_position.Latitude, context.activity.ac.mk.gps_position.Longitude).toLatLng()
        val mapTmp = context.activity.map
        if (mapTmp != null) {
            // A target latitude of 0 skips this block, leaving any existing target marker where it
            // was.
            if (context.activity.ac.mk.gps_position.TargetLatitude != 0) {
                val targetPosition = MKPosition(context.activity.ac.mk.gps_position.TargetLatitude, context.activity.ac.mk.gps_position.TargetLongitude)
                val targetPositionAsLatLng = targetPosition.toLatLng()
                if (context.activity.targetMarker != null)
                    context.activity.targetMarker!!.setPosition(targetPositionAsLatLng)
                else {
                    val options = MarkerViewOptions().icon(context.activity.iconCache.targetIcon).anchor(0.5f, 0.5f).position(targetPositionAsLatLng)
                    context.activity.targetMarker = mapTmp.addMarker(options)
                }
            }

            // The heading marker is placed or moved only while hasGoodLocation is true.
            if (context.activity.ac.mk.hasGoodLocation()) {
                if (context.activity.mkMarker != null) {
                    context.activity.mkMarker!!.setPosition(mkPositionAsLatLng)
                    // Rotation is the compass heading minus the camera bearing, e.g. heading 90 on
                    // a map rotated 30 gives 60.
                    context.activity.mkMarker!!.setRotation(context.activity.ac.mk.gps_position.CompasHeading.toFloat() - mapTmp.cameraPosition.bearing.toFloat())
                } else {
                    val markerOptions = MarkerViewOptions().icon(context.activity.iconCache.mkHeadingIcon).anchor(0.5f, 0.5f).rotation(context.activity.ac.mk.gps_position.CompasHeading.toFloat() - mapTmp.cameraPosition.bearing.toFloat()).flat(true).position(mkPositionAsLatLng)
                    context.activity.mkMarker = mapTmp.addMarker(markerOptions)
                }
            }
        }
        // The repost happens whether or not the map is set, so this polling never stops by itself.
        context.activity.handler.postDelayed(this, 100)
    }
}
