/*
 * Overwrites a waypoint's flight, camera and event settings with the global defaults in State;
 * each generator calls it on every point it creates.
 */
package com.zenrato.wpgen.generator

import com.zenrato.State

import org.ligi.ufo.WayPoint

fun WayPoint.applyDefaults() {
    altitude = State.defaultAltitude
    altitudeRate = State.defaultAltitudeRate
    speed = State.defaultSpeed
    heading = State.defaultHeading
    autoTrigger = State.defaultAutoTrigger
    holdTime = State.defaultHoldTime
    toleranceRadius = State.defaultTolerace
    camAngle = State.defaultCamNick
    eventChannelValue = State.defaultEvent
}
