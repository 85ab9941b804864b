/*
 * Holds the app-wide waypoint list and its selection in one object, with helpers that change both
 * together and build labels. new and replaceSelected add points to both all and selected and make
 * them the only selection. A negative heading of -(i+1) refers to the point at index i of all,
 * which deleteSelectedWithHeadingCorrection keeps consistent as points are removed.
 */
package com.zenrato

import com.zenrato.events.SelectionChangedEvent
import org.greenrobot.eventbus.EventBus
import org.ligi.ufo.WayPoint

object WayPoints {

    val all: MutableList<WayPoint> = ArrayList()

    val selected: MutableSet<WayPoint> = LinkedHashSet()

    val oldSelection: MutableSet<WayPoint> = LinkedHashSet()

    val transmit: MutableList<WayPoint> = ArrayList()

    fun new(wayPoint: WayPoint) {
        all.add(wayPoint)
        selected.clear()
        selected.add(wayPoint)
    }

    fun replaceSelected(points: List<WayPoint>) {
        // Nothing happens when the given points are exactly the selection, so no event is posted
        // for an unchanged selection.
        if (WayPoints.selected != points.toSet()) {
            // The replacement points are appended at the end of all, so they do not take over the
            // old points' positions.
            WayPoints.all.removeAll(WayPoints.selected)
            WayPoints.selected.clear()
            WayPoints.selected.addAll(points)
            WayPoints.all.addAll(points)
            EventBus.getDefault().post(SelectionChangedEvent)
        }
    }

    /**
     * The result is a 1-based position among type-1 points; for a point not in that group, indexOf
     * gives -1, so the result is 0.
     */
    fun getPoiINDEX(wp: WayPoint) = 1 + all.filter { it.type == 1 }.indexOf(wp)

    fun getWPINDEX(wp: WayPoint) = 1 + all.filter { it.type == 0 }.indexOf(wp)

    fun getWPLabel(wp: WayPoint): String {
        return when (wp.type) {
            1 -> "POI" + getPoiINDEX(wp)
            0 -> "WP" + getWPINDEX(wp)
            else -> "?" + (wp).index
        }
    }

    /**
     * Deleting index 2 resets headings of -3 to 0 and turns -4 into -3, because the point at index
     * 3 moves to index 2.
     */
    fun deleteSelectedWithHeadingCorrection() {
        for (currentWayPoint in selected) {
            val delIdx = all.indexOf(currentWayPoint)

            all.filter { it.heading == -delIdx - 1 }.forEach {
                it.heading = 0
            }

            all.removeAt(delIdx)

            // realign refs to points behind the deleted one, which moved one position up
            all.filter { it.heading < -delIdx - 1 }
                    .forEach { it.heading++ }

        }

    }
}
