/*
 * Edits the global WayPoints.selected collection and posts SelectionChangedEvent after each change
 * so listeners can redraw.
 */
@file:JvmName("FlightPlanModeSelectInfoDisplayKt")

package com.zenrato.wpgen

import com.zenrato.WayPoints
import com.zenrato.events.SelectionChangedEvent

import org.greenrobot.eventbus.EventBus

fun selectAllWayPoints() {
    WayPoints.selected.addAll(WayPoints.all)
    EventBus.getDefault().post(SelectionChangedEvent)
}

fun unSelectAllWayPoints() {
    WayPoints.selected.clear()
    EventBus.getDefault().post(SelectionChangedEvent)
}

fun toggleSelectAllWayPoints() {

    // Inverts the selection. With all = [a, b, c] and selected = [a], the selection becomes [b,
    // c].
    val newSelection = WayPoints.all - WayPoints.selected

    WayPoints.selected.clear()
    WayPoints.selected.addAll(newSelection)

    EventBus.getDefault().post(SelectionChangedEvent)
}

fun selectLastWayPoint() {
    WayPoints.selected.clear()
    // last() throws NoSuchElementException when WayPoints.all is empty.
    WayPoints.selected.add(WayPoints.all.last())
    EventBus.getDefault().post(SelectionChangedEvent)
}
