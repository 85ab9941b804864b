/*
 * Makes each image button in the map, when clicked, pass its integer type and the setter to the
 * plan map's applyIntToAllWPS and post a change event. It also sets each button's opacity from the
 * current selection.
 */
package com.zenrato

import android.widget.ImageButton
import com.zenrato.events.WayPointsChangeEvent
import org.greenrobot.eventbus.EventBus
import org.ligi.ufo.WayPoint

class TypeButtonsBinder(private val planMap: PlanMapExtraBaseNewMap, val map: Map<*,*>, val changeWPTypeFun:((wp:WayPoint,Int)->Unit)) : Runnable {
    override fun run(){
        // Each key must be an ImageButton and each value a Number, otherwise the casts throw
        // ClassCastException.
        for (entry in map) {
            (entry.key as ImageButton).setOnClickListener {
                planMap.applyIntToAllWPS((entry.value as Number).toInt(),changeWPTypeFun)
                // Running the binder again after the change recomputes every button's alpha, so
                // the type just applied shows fully opaque.
                this.run()
                EventBus.getDefault().post(WayPointsChangeEvent)
            }
            // fully opaque only if every selected waypoint already has this button's type
            (entry.key as ImageButton).alpha = if (WayPoints.selected.all { it.type==(entry.value as Number).toInt() }) 1f else 0.5f
        }
    }
}
