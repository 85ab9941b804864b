/*
 * Converts between Mapbox LatLng, Android Location and MKPosition, which stores degrees as
 * integers scaled by 10^7. For example, latitude 48.1234567 becomes 481234567. Nearest-point
 * lookup goes through Location and measures each candidate in meters.
 */
package com.zenrato.helper

import android.location.Location

import com.mapbox.mapboxsdk.geometry.LatLng

import org.ligi.ufo.MKPosition

fun LatLng.toMKPosition()= MKPosition(
        (this.latitude*10000000).toInt(),
        (this.longitude*10000000).toInt())

fun MKPosition.toLocation() : Location {
    val location=Location("calc")
    location.latitude=(lat.toFloat()/10000000).toDouble()
    location.longitude=(lon.toFloat()/10000000).toDouble()
    return location
}

fun MKPosition.toLatLng()=LatLng(
        lat.toDouble()/10000000,
        lon.toDouble()/10000000
   )

fun MKPosition.findClosest(list: List<MKPosition>) = this.toLocation().findClosest(list)

fun Location.toLatLng() = LatLng(latitude,longitude)

/**
 * Builds one distance entry per candidate. For an empty list, minBy finds nothing, so the result
 * is null.
 */
fun Location.findClosest(list: List<MKPosition>): MKPosition? {
    val distances = list.map {
        LocationWithDistance(it, it.toLocation().distanceTo(this))
    }

    return distances.minBy { it.distanceTo }?.mkPosition
}
