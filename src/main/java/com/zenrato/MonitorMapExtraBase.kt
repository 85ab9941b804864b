/*
 * Inflates the extra map controls into the given container and wires two buttons. One sets the
 * voice pause timeout to zero. The other stores the copter's current GPS fix, compass heading and
 * altitude as a new waypoint with default speed and climb rate, then posts a change event.
 */
package com.zenrato

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageButton
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus
import org.ligi.ufo.WayPoint

class MonitorMapExtraBase(private val ctx: Context, container: ViewGroup) {


    private val ac: ApplicationController = ctx.applicationContext as ApplicationController

    init {
        LayoutInflater.from(ctx).inflate(R.layout.monitor_mapextra, container)

        container.findViewById<ImageButton>(R.id.speak_btn).setOnClickListener {
            ac.statusVoice!!.setPauseTimeout(0)
        }

        container.findViewById<ImageButton>(R.id.record_wp).setOnClickListener {
            val wp_rec = WayPoint(ac.getMK().gps_position.Latitude, ac.getMK().gps_position.Longitude)
            wp_rec.heading = ac.getMK().gps_position.CompasHeading
            wp_rec.altitude = ac.getMK().alt / 10
            wp_rec.holdTime = 10
            wp_rec.speed = State.defaultSpeed
            wp_rec.altitudeRate = State.defaultAltitudeRate
            WayPoints.all.add(wp_rec)
            // Posted after the add, so subscribers find the new waypoint in WayPoints.all.
            EventBus.getDefault().post(WayPointsChangeEvent)
        }

    }

}
