/*
 * Parses the INI content named by the launching intent into waypoints, appends them to the shared
 * WayPoints list, then opens the map screen and closes.
 */
package com.zenrato

import android.app.Activity
import android.os.Bundle

import java.io.IOException

import org.ini4j.Ini
import org.ligi.kaxt.startActivityFromClass

class OpenWPLActivity : Activity() {
    /** Called when the activity is first created.  */
    override
    fun onCreate(pSavedInstanceState: Bundle?) {
        super.onCreate(pSavedInstanceState)

        val inputStream = InputStreamProvider.fromContent(this, intent.data)
        // On an IOException nothing is added and the activity stays open without navigating.
        try {
            WayPoints.all.addAll(
                    WPLReader.getWayPoints(
                            Ini(inputStream)
                    )
            )

            startActivityFromClass(NewMapActivity::class)
            finish()
        }
        catch (e: IOException) {
        }
    }
}
