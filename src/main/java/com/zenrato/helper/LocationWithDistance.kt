/*
 * Pairs an MKPosition with its measured distance, for nearest-point searches.
 */
package com.zenrato.helper

import org.ligi.ufo.MKPosition

class LocationWithDistance(val mkPosition: MKPosition, val distanceTo: Float)
