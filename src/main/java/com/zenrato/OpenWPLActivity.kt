/*
 * Parses the INI content named by the launching intent into waypoints, appends them to the shared
 * WayPoints list, then opens the map screen and closes; content it cannot read is reported and it
 * closes.
 */
package com.zenrato

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

import java.io.IOException
import java.io.InputStream

import org.ini4j.Ini
import org.ligi.kaxt.startActivityFromClass

class OpenWPLActivity : Activity() {
    /** Called when the activity is first created.  */
    override
    fun onCreate(pSavedInstanceState: Bundle?) {
        super.onCreate(pSavedInstanceState)

        var inputStream: InputStream? = null
        // On an IOException nothing is added; the error is shown and the activity closes.
        try {
            inputStream = InputStreamProvider.fromContent(this, intent.data)
            WayPoints.all.addAll(
                    WPLReader.getWayPoints(
                            Ini(inputStream)
                    )
            )

            startActivityFromClass(NewMapActivity::class)
            finish()
        }
        catch (e: IOException) {
            Toast.makeText(this, R.string.wpl_read_error, Toast.LENGTH_LONG).show()
            finish()
        } finally {
            inputStream?.close()
        }
    }
}
