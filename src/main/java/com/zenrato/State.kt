/*
 * Holds app-wide settings and session state in one singleton. Properties delegated to Kotpref
 * preferences are persisted in SharedPreferences and survive restarts. Plain vars such as the
 * select mode, the last device location and the generator specs live only in memory. The three
 * getEnsured methods build a circle, area or panorama generator spec from the persisted defaults
 * on first use, then reuse that same object and only move it to the waypoint passed in.
 */
package com.zenrato

import android.location.Location

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref
import com.zenrato.wpgen.generator.AreaGeneratorSpec
import com.zenrato.wpgen.generator.CircleGeneratorSpec
import com.zenrato.wpgen.generator.PanoramaGeneratorSpec

import org.ligi.ufo.MKPosition
import org.ligi.ufo.WayPoint

object State : KotprefModel() {
    var rotateEnabled by booleanPref(false)
    var tiltEnabled by booleanPref(false)
    var sortByLastModified by booleanPref(true)
    var currentSaveTargetIsTablet by booleanPref(true)
    var isInForeGround by booleanPref(true)

    var planMode by enumValuePref(PlanState.WAYPOINT)

    var mapLat by intPref(0)
    var mapLon by intPref(0)
    var mapZoom by floatPref(0f)

    /**
     * Reads and writes go through mapLat and mapLon, so the position is stored as two ints;
     * toInt() drops any fractional part, e.g. a lat of 12.9 is saved as 12.
     */
    var mapPos: org.ligi.ufo.MKPosition
        get() = org.ligi.ufo.MKPosition(mapLat, mapLon)
        set(pos) {
            mapLat = pos.lat.toInt()
            mapLon = pos.lon.toInt()
        }

    /**
     * This is not a preference, so every process start begins in SINGLE, while subSelectMode below
     * is persisted.
     */
    var currentSelectMode = SelectMode.SINGLE
    var subSelectMode by enumValuePref(SelectSubMode.ADD)

    var styleURL by stringPref("")

    enum class PlanState {
        SELECT, WAYPOINT, POI, FLYZONE, EMERGENCY, LAND, CIRCLE, PANO, GRID
    }

    enum class SelectSubMode {
        ADD, REMOVE, TOGGLE, EXACT
    }

    enum class SelectMode {
        SINGLE, MULTI
    }

    /**
     * In memory only, and null until some caller assigns a location.
     */
    var lastDeviceLocation: Location? = null
    var speakTest = false

    var defaultSpeed by intPref(30)
    var defaultAltitude by intPref(15)
    var defaultAltitudeRate by intPref(5)
    var defaultHeading by intPref(0)
    var defaultAutoTrigger by intPref(0)
    var defaultHoldTime by intPref(3)
    var defaultTolerace by intPref(5)
    var defaultCamNick by intPref(0)
    var defaultEvent by intPref(0)

    var defaultCircleCount by intPref(10)
    var defaultCircleRadius by intPref(10)
    var defaultCircleRotation by intPref(0)
    var defaultCircleArc by intPref(360)
    var defaultCircleArcOffset by intPref(0)
    var defaultCircleClockwise by booleanPref(true)
    var defaultCircleCentralPOI by booleanPref(true)
    var defaultCircleCloseCircle by booleanPref(true)
    /**
     * Cached across calls to getEnsuredCircleSpec; the default values are read only when it is
     * first created, so later changes to the defaults do not reach an existing spec.
     */
    var circleSpec: CircleGeneratorSpec? = null

    /**
     * Returns the cached spec with its position set to newWayPoint, keeping any other values
     * already changed on it.
     */
    fun getEnsuredCircleSpec(newWayPoint: WayPoint) : CircleGeneratorSpec {
        if (circleSpec == null) {
            circleSpec = CircleGeneratorSpec(newWayPoint, defaultCircleCount, defaultCircleRadius, defaultCircleRotation, defaultCircleArc, defaultCircleArcOffset, defaultCircleClockwise, defaultCircleCentralPOI, defaultCircleCloseCircle)
        } else {
            circleSpec!!.position = newWayPoint
        }
        return circleSpec!!
    }

    var defaultAreaCountX by intPref(5)
    var defaultAreaCountY by intPref(5)
    var defaultAreaDistanceX by intPref(100)
    var defaultAreaDistanceY by intPref(100)
    var defaultAreaRotation by intPref(0)
    var defaultAreaInvertX by booleanPref(false)
    var defaultAreaInvertY by booleanPref(false)
    /**
     * Follows the same caching rule as circleSpec; the constructor receives the rotation last,
     * after the two invert flags.
     */
    var areaSpec: AreaGeneratorSpec? = null

    fun getEnsuredAreaSpec(newWayPoint: WayPoint) : AreaGeneratorSpec {
        if (areaSpec == null) {
            areaSpec = AreaGeneratorSpec(newWayPoint, defaultAreaCountX, defaultAreaCountY, defaultAreaDistanceX, defaultAreaDistanceY, defaultAreaInvertX, defaultAreaInvertY,defaultAreaRotation)
        } else {
            areaSpec!!.position = newWayPoint
        }
        return areaSpec!!
    }

    var defaultPanoramaCount by intPref(10)
    var defaultPanoramaRotation by intPref(0)
    /**
     * Follows the same caching rule as circleSpec and is built from the panorama count and
     * rotation defaults.
     */
    var panoramaSpec: PanoramaGeneratorSpec? = null

    fun getEnsuredPanoramaSpec(newWayPoint: WayPoint) : PanoramaGeneratorSpec {
        if (panoramaSpec == null) {
            panoramaSpec = PanoramaGeneratorSpec(newWayPoint, defaultPanoramaCount, defaultPanoramaRotation)
        } else {
            panoramaSpec!!.position = newWayPoint
        }
        return panoramaSpec!!
    }

}
