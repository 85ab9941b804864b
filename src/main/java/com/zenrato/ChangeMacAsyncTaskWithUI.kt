/*
 * Wraps the address lookup in dialogs. A progress dialog opens before the background work, and
 * completion shows either an error or starts a connection. For a valid address, restrictions are
 * parsed into a temporary handler. If it wants GSM, a phone number is asked for before connecting;
 * otherwise GSM is switched off and the connection starts at once. A polling thread then waits
 * until the MK version is known or dlg_canceled is set. On success it posts the saving of id and
 * address and a success dialog through hndl; on cancel it closes connections.
 */
package com.zenrato

import android.content.Context
import android.os.Handler
import android.os.SystemClock
import android.support.design.widget.TextInputEditText
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.ProgressBar

import java.util.Locale

internal class ChangeMacAsyncTaskWithUI(ctx: Context, id: String) : ChangeMacAsyncTask(ctx, id) {
    val ac: ApplicationController
    /**
     * Handler() binds to the creating thread's Looper, so the task must be built on a thread that
     * has one. Runnables posted from the polling thread then run there.
     */
    val hndl: Handler = Handler()

    /**
     * This is set in onPreExecute, which AsyncTask runs before onPostExecute reads it.
     */
    lateinit var alert_dlg: AlertDialog

    init {
        this.ac = ctx.applicationContext as ApplicationController
    }

    override fun onPreExecute() {
        super.onPreExecute()
        alert_dlg = AlertDialog.Builder(ctx)
                .setTitle(ctx.getString(R.string.checking))
                .setView(ProgressBar(ctx))
                .setMessage(ctx.getString(R.string.checking_bluetooth_id))
                .show()
    }

    override fun onPostExecute(_result: String?) {
        super.onPostExecute(_result)

        if (_result != null && isBTIDValid(_result)) {
            // The English locale keeps the hex letters free of locale-specific case rules.
            val result = _result.toUpperCase(Locale.ENGLISH)

            // This handler is separate from ac.restrictionsHandler, which is only updated once the
            // connection succeeds.
            var restrictionsHandler= RestrictionsHandler(ac, "pre_restr")
            restrictionsHandler.parseRestrictions(restrictions_str)
            if (restrictionsHandler.doGSM()) {
                val view = LayoutInflater.from(ctx).inflate(R.layout.input_gsm_number, null)

                AlertDialog.Builder(ctx)
                        .setMessage("Please enter phone number:")
                        .setView(view)
                        .setPositiveButton(android.R.string.ok
                        ) { dialog, which ->
                            var ds=ac.defaultsStore;
                            ds.setGSMWanted(true);
                            ds = ac.defaultsStore;
                            ds.setGSMNumber(view.findViewById<TextInputEditText>(R.id.gsm_input).text.toString())
                            alert_dlg.setMessage(ctx.getString(R.string.device_found_trying_to_connect_please_switch_on_mk_and_re_and_make_sure_no_other_app_device_is_connected))
                            // The connection starts only when OK is pressed, yet the polling
                            // thread below starts either way.
                            ac.connect(result)
                        }
                        .show()

            } else {
                var ds=ac.defaultsStore;
                ds.setGSMWanted(false);
                alert_dlg.setMessage(ctx.getString(R.string.device_found_trying_to_connect_please_switch_on_mk_and_re_and_make_sure_no_other_app_device_is_connected))
                ac.connect(result)
            }
            // reset the cancel flag before waiting for the connection
            dlg_canceled = false


            // poll until the MK reports its version or the dialog is canceled
            Thread(Runnable {
                var connected = false
                // The loop checks every 100 ms with no timeout, so it ends only on a known version
                // or dlg_canceled.
                while (!connected && !dlg_canceled) {
                    if (ac.mk.version.known) {
                        connected = true
                        // Dialogs and stored settings are touched on the handler's thread, not on
                        // this worker thread.
                        hndl.post {
                            var ds=ac.defaultsStore;
                            ds.btmacid=id
                            ds = ac.defaultsStore;
                            ds.btmac=result
                            alert_dlg.dismiss()
                            // The backend restrictions reach the application-wide handler only
                            // after the MK answered.
                            ac.restrictionsHandler.parseRestrictions(restrictions_str)
                            val success_dlg = AlertDialog.Builder(ctx)
                                    .setTitle(R.string.success)
                                    .setMessage(R.string.device_found_have_safe_flights_)
                                    .setPositiveButton("OK", null)
                                    .create()
                            success_dlg.show()
                        }
                    }
                    SystemClock.sleep(100)
                }

                // If the wait is cancelled, connections are closed so the device is free again.
                if (dlg_canceled) {
                    //try to disconnect and free device
                    ac.mk.close_connections(true);
                }
            }).start()


        } else {
            alert_dlg.dismiss()
            // This local builder shadows the alert_dlg field, which was dismissed just above.
            val alert_dlg = AlertDialog.Builder(ctx)
            // 404 gets its own message. Otherwise the code (0 if nothing answered) and the raw
            // result are appended, and the result may be null or an address of the wrong length.
            if (response_code == 404)
                alert_dlg.setMessage(ctx.getString(R.string.bluetooth_id_not_found))
            else
                alert_dlg.setMessage(ctx.getString(R.string.server_problem_check_internet) + response_code + ") " + _result)
            alert_dlg.setPositiveButton("OK", null)
            alert_dlg.show()
        }
    }
}
