/*
 * Builds and caches Mapbox marker icons for waypoints. Numbered pins are made by copying a base
 * pin bitmap and drawing the index in its middle, and each result is kept per index in a
 * SparseArray so that it is drawn only once. Pins that carry no number are loaded lazily from
 * resources. getIconForWP chooses between the two kinds by the waypoint's type.
 */
package com.zenrato

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import com.mapbox.mapboxsdk.annotations.Icon
import com.mapbox.mapboxsdk.annotations.IconFactory
import org.ligi.ufo.WayPoint

class IconCache(val context: Context) {
    private val wpIconCache = SparseArray<Icon>()
    private val poiIconCache = SparseArray<Icon>()

    private val wayPointBitmap = ContextCompat.getDrawable(context, R.drawable.pin_orange32) as BitmapDrawable
    private val poiBitmap = ContextCompat.getDrawable(context, R.drawable.pin_poi32) as BitmapDrawable

    private val iconFactory by lazy { IconFactory.getInstance(context) }

    private val landingIcon by lazy { iconFactory.fromResource(R.drawable.pin_orange32_landing) }
    private val redIcon by lazy { iconFactory.fromResource(R.drawable.pin_red32_h) }
    private val flyZoneIcon by lazy { iconFactory.fromResource(R.drawable.pin_flyzone32) }
    val mkHeadingIcon by lazy { iconFactory.fromResource(R.drawable.mkheading) }
    val targetIcon by lazy { iconFactory.fromResource(R.drawable.target_pin) }
    private val simulationIcon by lazy { iconFactory.fromResource(R.drawable.simulation_pin) }

    // created on first use, text size taken from the first bitmap drawn on
    private var markerTextPaint: Paint? = null

    private fun createIcon(origBMP: BitmapDrawable, index: Int): Icon {

        // The copy is made mutable because a Canvas can only draw into a mutable bitmap, and the
        // drawable's own bitmap is left untouched for later copies.
        val newBitmap = origBMP.bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(newBitmap)
        // The paint is shared by both pin kinds, so its text size comes from whichever bitmap is
        // drawn first. For example, a 64-pixel-tall bitmap gives a text size of 32.
        if (markerTextPaint == null) {
            markerTextPaint = Paint().apply {
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
                textSize = canvas.height / 2f
            }
        }
        // The y value is the text baseline, so the digits sit above the vertical center.
        // Align.CENTER makes the x value the horizontal middle of the text.
        canvas.drawText(index.toString(), canvas.width / 2f, canvas.height.toFloat() / 2, markerTextPaint!!)

        return IconFactory.getInstance(context).fromBitmap(newBitmap)

    }

    /**
     * Only the first request for an index draws a bitmap; every later request returns the same
     * Icon.
     */
    fun getWPIcon(index: Int) = wpIconCache.getOrPut(index) { createIcon(wayPointBitmap, index) }

    fun getPOIIcon(index: Int) = poiIconCache.getOrPut(index) { createIcon(poiBitmap, index) }

    /**
     * Only types 0 and 1 get numbered pins. Type 2 and any unknown type share the red icon.
     */
    fun getIconForWP(wayPoint: WayPoint) = when (wayPoint.type) {
        0 -> getWPIcon(WayPoints.getWPINDEX(wayPoint))
        1 -> getPOIIcon(WayPoints.getPoiINDEX(wayPoint))
        2 -> redIcon
        3 -> landingIcon
        4 -> flyZoneIcon
        else -> redIcon
    }
}
