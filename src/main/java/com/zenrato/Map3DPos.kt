/*
 * Pairs a map point with a zoom level; both fields are mutable.
 */
package com.zenrato

import com.mapbox.mapboxsdk.geometry.LatLng

data class Map3DPos(var pnt: LatLng, var zoom: Int)
