package com.zenrato

import android.app.Activity
import android.app.AlertDialog

object MissingLibHelper {
    /** Tells the user when the map renderer can't be loaded on this device. */
    fun showMessageIfLibMissing(activity: Activity) {
        try {
            Class.forName("com.mapbox.mapboxsdk.maps.MapView")
        } catch (e: Throwable) {
            AlertDialog.Builder(activity).setMessage("The map library is missing: $e").setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
