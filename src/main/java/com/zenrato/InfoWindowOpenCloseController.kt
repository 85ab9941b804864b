/*
 * Sets up the map screen's extras drawer and info panel once, in the constructor. The drawer
 * handle switches its arrow image when the drawer opens or closes. Two buttons collapse and
 * restore the info container with a vertical scale animation. Only one of the two buttons is
 * visible at a time, and they swap when each animation ends.
 */
package com.zenrato

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SlidingDrawer

class InfoWindowOpenCloseController(val ctx: Activity, map_info_container: ViewGroup, toolbar: Toolbar) {
    init {
        ctx.findViewById<SlidingDrawer>(R.id.map_extras_drawer).isAnimationCacheEnabled = false
        ctx.findViewById<SlidingDrawer>(R.id.map_extras_drawer).animation = null

        ctx.findViewById<SlidingDrawer>(R.id.map_extras_drawer).setOnDrawerCloseListener {
            ctx.findViewById<ImageView>(R.id.map_extras_drawer_handle).setImageResource(R.drawable.left)
        }
        ctx.findViewById<SlidingDrawer>(R.id.map_extras_drawer).setOnDrawerOpenListener {
            ctx.findViewById<ImageView>(R.id.map_extras_drawer_handle).setImageResource(R.drawable.right)
        }

        val btn_in = ctx.findViewById<ImageButton>(R.id.info_in_btn)
        // The restore button starts hidden because the panel starts expanded.
        btn_in.visibility = View.GONE

        ctx.findViewById<ImageButton>(R.id.info_out_btn).setOnClickListener {
            // The toolbar hides at once on click, not when the animation ends.
            toolbar.visibility = View.GONE
            // The width stays the same while the height scales from full to zero around the
            // default top-left pivot. fillAfter keeps the collapsed frame on screen after the
            // animation stops.
            val anim = ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f)
            anim.duration = 500
            anim.fillAfter = true
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    btn_in.visibility = View.VISIBLE
                    ctx.findViewById<ImageButton>(R.id.info_out_btn).visibility = View.GONE
                    // A height of 0 makes the collapsed container stop taking up layout space.
                    map_info_container.layoutParams = LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 0)
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })

            map_info_container.startAnimation(anim)

        }

        btn_in.setOnClickListener {
            toolbar.visibility = View.VISIBLE
            // Grows the height from zero back to full, the reverse of the collapse.
            val anim = ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f)
            anim.duration = 500
            anim.fillAfter = true
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    ctx.findViewById<ImageButton>(R.id.info_out_btn).visibility = View.VISIBLE
                    btn_in.visibility = View.GONE
                }

                override fun onAnimationStart(animation: Animation) {
                    // The full height must be restored before the animation runs. Otherwise the
                    // container would still be 0 high and the growth would show nothing.
                    map_info_container.layoutParams = LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT)
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })

            map_info_container.startAnimation(anim)
        }
    }

}
