/*
 * Extends the Mapbox map view so that touches become geographic positions. Every touch is first
 * offered to locationTouchListener, which can consume it. Confirmed single taps are projected and
 * passed to locationTapListener. A long press snapshots the screen positions of the selected
 * waypoints, and later move events drag them by the finger offset and post WayPointsModifiedEvent.
 * The map reference is requested only when the gesture detector is first built, so touches before
 * the map is ready are ignored.
 */
package com.zenrato

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.MapboxMapOptions
import com.zenrato.events.WayPointsModifiedEvent
import com.zenrato.helper.toLatLng
import com.zenrato.helper.toMKPosition

import org.greenrobot.eventbus.EventBus
import org.ligi.ufo.MKPosition
import org.ligi.ufo.WayPoint

class NewMapView : MapView {
    var ac: ApplicationController = context.applicationContext as ApplicationController
    var locationTapListener: (MKPosition) -> Unit = {}
    var locationTouchListener: (latLng: LatLng, action: Int) -> Boolean = { _, _ -> false }

    var map: MapboxMap? = null

    /**
     * Building this detector also starts getMapAsync, so map is set only after the first touch
     * reaches the call at the end of onTouchEvent.
     */
    private val map_gesturelistener by lazy {
        getMapAsync { map = it }

        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                map?.let {
                    val point = PointF(e.x, e.y)
                    val latLng = it.projection.fromScreenLocation(point)
                    locationTapListener.invoke(latLng.toMKPosition())
                }
                return super.onSingleTapConfirmed(e)
            }

            // The start positions are captured once, and each move is computed from them, so
            // offsets do not pile up.
            override fun onLongPress(e: MotionEvent) {
                map?.let { ensuredMap ->
                    longPressMode = true
                    longPressStart = PointF(e.x, e.y)
                    longPressStartMap.clear()
                    WayPoints.selected.forEach {
                        longPressStartMap[it] = ensuredMap.projection.toScreenLocation(it.toLatLng())
                    }
                }
                super.onLongPress(e)
            }
        })
    }

    var longPressMode = false
    var longPressStart: PointF? = null
    /**
     * Cleared at each long press and filled only with the waypoints selected at that moment.
     */
    var longPressStartMap = mutableMapOf<WayPoint, PointF>()

    constructor(context: Context, options: MapboxMapOptions) : super(context, options)

    override fun onTouchEvent(ev: MotionEvent): Boolean {

        map?.let {
            val point = PointF(ev.x, ev.y)
            val latLng = it.projection.fromScreenLocation(point)

            // Returning true consumes the event, so the drag code, the gesture detector and super
            // all skip it.
            if (locationTouchListener.invoke(latLng, ev.action)) {
                return true
            }
        }

        // Lifting the finger ends the drag.
        if (longPressMode && ev.action == MotionEvent.ACTION_UP) {
            longPressMode = false
        }

        // after a long press the selected way points follow the finger
        if (longPressMode && ev.action == MotionEvent.ACTION_MOVE) {

            map?.let { ensuredMap ->
                longPressMode = true
                // Example: a press at x=100 with the finger now at x=130 gives dx=-30, so each
                // waypoint moves 30 px right of its start.
                val dx = longPressStart!!.x - ev.x
                val dy = longPressStart!!.y - ev.y
                longPressStartMap.forEach {
                    val p = PointF(it.value.x - dx, it.value.y - dy)
                    val position = ensuredMap.projection.fromScreenLocation(p).toMKPosition()
                    it.key.lat = position.lat
                    it.key.lon = position.lon
                }
            }

            // Posted on every drag move, even when map is still null.
            EventBus.getDefault().post(WayPointsModifiedEvent)
        }

        map_gesturelistener.onTouchEvent(ev)
        return super.onTouchEvent(ev)
    }
}
