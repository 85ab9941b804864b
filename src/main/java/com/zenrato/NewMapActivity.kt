package com.zenrato

import android.support.v7.widget.AppCompatImageButton
import android.view.View

import com.mapbox.mapboxsdk.maps.MapboxMap
import com.zenrato.wpgen.selectAllWayPoints
import com.zenrato.wpgen.selectLastWayPoint
import com.zenrato.wpgen.toggleSelectAllWayPoints
import com.zenrato.wpgen.unSelectAllWayPoints

/**
 * Gestures follow the current State flags, so call again after they change.
 */
fun MapboxMap.applyTiltAndRotateSettings() {
    uiSettings.isRotateGesturesEnabled = State.rotateEnabled
    uiSettings.isTiltGesturesEnabled = State.tiltEnabled
}

fun bindSelectMode(ctx: View) {
    val map = mapOf(
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_add) to State.SelectSubMode.ADD,
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_remove) to State.SelectSubMode.REMOVE,
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_toggle) to State.SelectSubMode.TOGGLE,
            ctx.findViewById<AppCompatImageButton>(R.id.select_mode_exact) to State.SelectSubMode.EXACT
    )
    // highlight the button of the active sub mode
    val update = {
        map.forEach { (view, value) ->
            view.alpha = if (State.subSelectMode == value) 1f else 0.5f
        }
    }
    // Paint the initial highlight before any click happens.
    update()

    map.forEach { (view, value) ->
        view.setOnClickListener {
            // Set the mode first so update() dims every other button.
            State.subSelectMode = value
            update()
        }
    }

    // Long clicks act on way points without changing the sub mode; returning true stops a normal
    // click from following.
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_add).setOnLongClickListener { selectAllWayPoints(); true }
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_remove).setOnLongClickListener { unSelectAllWayPoints(); true }
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_toggle).setOnLongClickListener { toggleSelectAllWayPoints(); true }
    ctx.findViewById<AppCompatImageButton>(R.id.select_mode_exact).setOnLongClickListener { selectLastWayPoint(); true }

}
