/*
 * Inflates the simulation panel into the given container and wires its help link and two engine
 * buttons. Both engine buttons send a simulation command at the position from position_func, using
 * 3 for on and 0 for off as the last argument, but only while ac.mk reports a connection.
 */
package com.zenrato

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import org.ligi.kaxt.startActivityFromURL
import org.ligi.ufo.MKPosition

class SimulationMapExtraBaseNewMap(
    ctx: Context,
    container: ViewGroup,
    private val position_func: () -> MKPosition
) {

    private val ctx: Context = ctx
    private val ac = ctx.applicationContext as ApplicationController

    init {
        val inflater = LayoutInflater.from(ctx)
        container.addView(inflater.inflate(R.layout.monitor_simulation, null))

        // findViewById on the container finds buttons from the layout just added to it.
        container.findViewById<Button>(R.id.helpButton).setOnClickListener {
            ctx.startActivityFromURL(ctx.getString(R.string.url_sim_help))
        }

        container.findViewById<Button>(R.id.enginesOn).setOnClickListener {
            if (checkConditions()) {
                // The position is read at each click, not at construction.
                val pos = position_func()
                ac.mk.send_simulation(30, pos.lat, pos.lon, 3)
            }
        }

        container.findViewById<Button>(R.id.enginesOff).setOnClickListener {
            if (checkConditions()) {
                val pos = position_func()
                ac.mk.send_simulation(30, pos.lat, pos.lon, 0)
            }
        }
    }

    /**
     * Returns the connection state, and shows an alert first when it is false.
     */
    private fun checkConditions(): Boolean {
        val mk = ac.mk
        if (!mk.isConnected) {
            showAlert(R.string.you_need_connection_for_sim)
        }
        return ac.mk.isConnected
    }

    private fun showAlert(stringResId: Int) {
        // The OK button has a null listener, so it only dismisses the alert.
        AlertDialog.Builder(ctx)
                .setMessage(ctx.getString(stringResId))
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
