/*
 * Keeps feature restrictions in a named SharedPreferences file and reads them back with fixed
 * defaults. parseRestrictions takes a JSON string, turns each flag into a boolean and two limits
 * into ints, and commits them in one edit. The getters return the stored values, or the defaults
 * (50 edits, 3 uploads, flags off) until a parse has stored something. The inner task runs the
 * same parse once its fetched result passes an ID check.
 */
package com.zenrato;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.ligi.tracedroid.logging.Log;

public class RestrictionsHandler {

    private SharedPreferences sp;

    public RestrictionsHandler(ApplicationController applicationController, String env) {
        sp = applicationController.getSharedPreferences(env, 0);
    }

    /**
     * Only the strings "true" and "1" count as true. A JSON boolean true or number 1 comes back as
     * a Boolean or Integer, which is not equal to these strings, so it gives false.
     */
    public boolean obj2bool(Object obj) {
        return obj.equals("true") || obj.equals("1");
    }

    public void parseRestrictions(String restrictions) {
        try {
            JSONObject restriction_json = new JSONObject(restrictions);
            Log.i("Restrictionparse start");
            SharedPreferences.Editor edt = sp.edit();
            // get throws JSONException when a key is missing. That jumps past commit, so none of
            // the values from this call are saved.
            edt.putBoolean("wpl_save", obj2bool(restriction_json.get("wpl_save")));
            edt.putBoolean("wpl_load", obj2bool(restriction_json.get("wpl_load")));
            edt.putBoolean("offline_layer", obj2bool(restriction_json.get("offline_layer")));
            edt.putBoolean("fly", obj2bool(restriction_json.get("fly")));
            edt.putBoolean("gsm", obj2bool(restriction_json.get("gsm")));
            edt.putBoolean("elevation_adjust", obj2bool(restriction_json.get("elevation_adjust")));
            try {
                // A non-numeric string throws NumberFormatException. If the upload value parses
                // but the edit value does not, only the upload limit is put, and the flags are
                // still committed.
                int max_wps_upload = Integer.parseInt((String) restriction_json.get("max_wps_upload"));
                edt.putInt("max_wps_upload", max_wps_upload);
                int max_wps_edit = Integer.parseInt((String) restriction_json.get("max_wps_edit"));
                edt.putInt("max_wps_edit", max_wps_edit);
            } catch (NumberFormatException nfe) {
                Log.i("Restrictions NFE " + nfe);
            }

            edt.commit();
            Log.i("Restrictionparse done");
            Log.i("Restrictions max upload:" + getMaxUploadWPs());
        } catch (JSONException je) {
            Log.i("Restrictionparse err" + je);
        }
    }

    public int getMaxEditWPs() {
        return sp.getInt("max_wps_edit", 50);
    }

    public int getMaxUploadWPs() {
        return sp.getInt("max_wps_upload", 3);
    }

    public boolean doGSM() {
        return sp.getBoolean("gsm", false);
    }

    public boolean doFly() {
        return sp.getBoolean("fly", false);
    }

    public boolean doOfflineLayer() {
        return sp.getBoolean("offline_layer", false);
    }

    public boolean doSaveWPL() {
        return sp.getBoolean("wpl_save", false);
    }

    public boolean doLoadWPL() {
        return sp.getBoolean("wpl_load", false);
    }

    public boolean doElevationAdjust() {
        return sp.getBoolean("elevation_adjust", false);
    }

    public String getBTMAC1() {
        // Gives an empty string when nothing is stored under the key.
        return sp.getString("btmac1", "");
    }

    public String getBTMAC2() {
        return sp.getString("btmac2", "");
    }

    public class ChangeMacAsyncTaskWoUI extends ChangeMacAsyncTask {
        public ChangeMacAsyncTaskWoUI(Context ctx, String className) {
            super(ctx, className);
        }

        @Override
        protected void onPostExecute(String s) {
            // Restrictions are parsed only when the result passes isBTIDValid; otherwise the
            // stored values stay as they were.
            if (isBTIDValid(s)) {
                RestrictionsHandler.this.parseRestrictions(getRestrictions_str());
            }
        }
    }
}
