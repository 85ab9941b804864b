/*
 * Shows the LCD panel full screen and ties an LCDController to the activity lifecycle. onResume
 * builds a new controller over lcd_activity_container and onPause stops it, so its polling thread
 * and redraw loop run only while the activity is in the foreground. The options menu adds one
 * entry, which opens NewMapActivity.
 */
package com.zenrato

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import org.ligi.kaxt.startActivityFromClass

class LCDActivity : AppCompatActivity() {

    var controllerStopable: Stopable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lcd)

        supportActionBar?.title = "Kopter"
        supportActionBar?.subtitle = "Mobile LCD"

    }

    override fun onResume() {
        super.onResume()
        // A new controller, with its own thread and redraw loop, is created on every resume. The
        // one from the previous resume was already stopped in onPause.
        controllerStopable = LCDController(this, findViewById<LinearLayout>(R.id.lcd_activity_container))
    }

    override fun onPause() {
        super.onPause()
        controllerStopable?.stop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.lcd, menu)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.menu_map -> {
            startActivityFromClass(NewMapActivity::class)
            true
        }
        else -> super.onOptionsItemSelected(item)
    }


}
