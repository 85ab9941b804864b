/*
 * Typed getters and setters over one private SharedPreferences file named "defaults", holding map,
 * waypoint, OSD, voice, Bluetooth and GSM settings. Each getter passes a fallback that applies
 * while its key has never been written. Each setter writes one key, or two for the crosshair, and
 * commits at once. ApplicationController builds one instance in its onCreate and reads from it
 * when connecting, when setting the speech rate and when it needs the crosshair fallback.
 */
package com.zenrato;

import android.content.Context;
import android.content.SharedPreferences;

import org.ligi.tracedroid.logging.Log;
import org.ligi.ufo.MKPosition;

public class DefaultsStore {

    /**
     * Every key below lives in this one file, so key strings must stay distinct across all
     * accessors.
     */
    private SharedPreferences sp;

    public DefaultsStore(Context ctx) {
        // Mode 0 is Context.MODE_PRIVATE.
        sp = ctx.getSharedPreferences("defaults", 0);
    }

    public int getDefaultAlt() {
        // Returns 5 until setDefaultAlt has stored a value.
        return sp.getInt("alt", 5);
    }

    public void setDefaultAlt(int alt) {
        // commit() writes synchronously; its boolean success result is ignored here, as in every
        // setter of this class.
        sp.edit().putInt("alt", alt).commit();
    }

    public int getDefaultPOIAlt() {
        return sp.getInt("poi_alt", 0);
    }

    public void setDefaultPOIAlt(int alt) {
        sp.edit().putInt("poi_alt", alt).commit();
    }

    public String getDefaultPrefix() {
        return sp.getString("prefix", "P");
    }

    public void setDefaultPrefix(final String prefix) {
        // Same single-key commit as the other setters, written out with an explicit Editor.
        final SharedPreferences.Editor e = sp.edit();
        e.putString("prefix", prefix);
        e.commit();
    }

    /**
     * @return a MKPosition containing the last crosshair position from the shared prefs
     */
    public MKPosition getDefaultCrossHair() {
        // The two stored ints go to MKPosition unchanged; the fallbacks apply until
        // setDefaultCrossHair first saves a position.
        return new MKPosition(sp.getInt("ch_lat", 300441950), sp.getInt("ch_lon", 309882890));
    }

    public void setDefaultCrossHair(final MKPosition pos) {
        // A null position leaves both keys as they were, so getDefaultCrossHair keeps returning
        // the last saved point.
        if (pos == null) {
            Log.w("setDefaultCrossHair called with pos==null");
        } else {
            // Latitude and longitude go through one Editor and one commit, so both keys are
            // written together.
            final SharedPreferences.Editor e = sp.edit();
            e.putInt("ch_lat", pos.getLat());
            e.putInt("ch_lon", pos.getLon());
            e.commit();
        }
    }

    public String getBackendURL() {
        // A saved backend_url overrides ZenratoBackendDef.BASE_URL. This class has no setter for
        // backend_url or geocoder_url.
        return sp.getString("backend_url", ZenratoBackendDef.BASE_URL);
    }

    public String getGeocoderURL() {
        return sp.getString("geocoder_url", "https://maps.google.com/maps/api/geocode/json");
    }

    public int getZoom() {
        return sp.getInt("zoom", 4);
    }

    public void setZoom(int zoom) {
        sp.edit().putInt("zoom", zoom).commit();
    }

    public boolean isSatEnabled() {
        return sp.getBoolean("gsat", true);
    }

    public void setSatEnabled(boolean enabled) {
        sp.edit().putBoolean("gsat", enabled).commit();
    }

    public void setReconnectEnabled(boolean enabled) {
        sp.edit().putBoolean("reconnect", enabled).commit();
    }

    public boolean isReconnectEnabled() {
        // ApplicationController.connect copies this into the communicator at every connection
        // attempt; the default is false.
        return sp.getBoolean("reconnect", false);
    }

    public void setAutoConnectEnabled(boolean enabled) {
        sp.edit().putBoolean("autoconnect", enabled).commit();
    }

    public boolean isAutoConnectEnabled() {
        return sp.getBoolean("autoconnect", false);
    }

    public String getDefaultOverlay() {
        return sp.getString("overlay", "");
    }

    public void setDefaultOverlay(final String overlay) {
        sp.edit().putString("overlay", overlay).commit();
    }

    public void setOSDIconSize(final int size) {
        sp.edit().putInt("osd_icon_size", size).commit();
    }

    public int getOSDIconSize() {
        return sp.getInt("osd_icon_size", 23);
    }

    /**
     * Keys are built per item, so item "alt" reads "osd_item_alt". Items never toggled default to
     * true and count as enabled.
     */
    public boolean isOSDItemEnabled(final String item_name) {
        return sp.getBoolean("osd_item_" + item_name, true);
    }

    public void setOSDItemEnabled(String item_name, boolean enabled) {
        sp.edit().putBoolean("osd_item_" + item_name, enabled).commit();
    }

    /**
     * Same per-item scheme with the "voice_item_" prefix, also defaulting to true.
     */
    public boolean isVoiceItemEnabled(final String item_name) {
        return sp.getBoolean("voice_item_" + item_name, true);
    }

    public void setVoiceItemEnabled(String item_name, boolean enabled) {
        sp.edit().putBoolean("voice_item_" + item_name, enabled).commit();
    }

    public int getDefaultSpeed() {
        return sp.getInt("default_speed", 30);
    }

    public void setDefaultSpeed(int speed) {
        sp.edit().putInt("default_speed", speed).commit();
    }

    public int getDefaultClimbRate() {
        return sp.getInt("default_climb", 0);
    }

    public void setDefaultClimbRate(int altitudeRate) {
        sp.edit().putInt("default_climb", altitudeRate).commit();
    }

    public int getDefaultEventChannelValue() {
        return sp.getInt("default_event", 0);
    }

    public void setDefaultEventChannelValue(final int event) {
        sp.edit().putInt("default_event", event).commit();
    }

    public void setDefaultCameraAngle(final int camAngle) {
        sp.edit().putInt("default_cam_angle", camAngle).commit();
    }

    public int getDefaultCameraAngle() {
        return sp.getInt("default_cam_angle", 0);

    }

    public void setDefaultToleranceRadius(int toleranceRadius) {
        sp.edit().putInt("tolerance_radius", toleranceRadius).commit();
    }

    /**
     * The getter and setter names differ, but both use "tolerance_radius"; the default is 10.
     */
    public int getToleranceRadius() {
        return sp.getInt("tolerance_radius", 10);
    }


    public int getDefaultHoldTime() {
        return sp.getInt("default_hold_time", 5);
    }

    public void setDefaultHoldTime(int hold_time) {
        sp.edit().putInt("default_hold_time", hold_time).commit();
    }

    public int getDefaultHeading() {
        return sp.getInt("default_heading", 0);
    }

    public void setDefaultHeading(int heading) {
        sp.edit().putInt("default_heading", heading).commit();
    }

    public boolean isJumpToMonitorAfterTransmitWanted() {
        return sp.getBoolean("to_monitor_after_transmit", true);
    }

    public void setJumpToMonitorAfterTransmitWanted(boolean wanted) {
        sp.edit().putBoolean("to_monitor_after_transmit", wanted).commit();
    }

    public String getBTMAC() {
        // Defaults to an empty string, which ApplicationController.canConnect rejects because it
        // requires exactly 17 characters.
        return sp.getString("BT_MAC", "");
    }

    public void setBTMAC(String mac) {
        sp.edit().putString("BT_MAC", mac).commit();
    }

    public String getBTMACID() {
        return sp.getString("BT_MACID", "");
    }

    public void setBTMACID(String mac) {
        sp.edit().putString("BT_MACID", mac).commit();
    }

    public void setSpeechRate(int rate) {
        sp.edit().putInt("SPEECH_RATE", rate).commit();
    }

    public int getSpeechRate() {
        // Stored as a percentage; ApplicationController divides it by 100, so the default of 100
        // gives a rate of 1.0F.
        return sp.getInt("SPEECH_RATE", 100);
    }

    public String getLastWPLFname() {
        return sp.getString("WPL_FNAME", "");
    }

    public void setLastWPLFname(String fname) {
        sp.edit().putString("WPL_FNAME", fname).commit();
    }

    /**
     * The getter names end in "Last" but read the same keys that setAreaInvertX and setAreaInvertY
     * write.
     */
    public boolean isAreaInvertXLast() {
        return sp.getBoolean("AREA_INVERT_X", false);
    }

    public boolean isAreaInvertYLast() {
        return sp.getBoolean("AREA_INVERT_Y", false);
    }

    public void setAreaInvertX(boolean invert) {
        sp.edit().putBoolean("AREA_INVERT_X", invert).commit();
    }

    public void setAreaInvertY(boolean invert) {
        sp.edit().putBoolean("AREA_INVERT_Y", invert).commit();
    }

    public boolean isGSMWanted() {
        return sp.getBoolean("GSM_WANTED", false);
    }

    public void setGSMWanted(boolean wanted) {
        sp.edit().putBoolean("GSM_WANTED", wanted).commit();
    }

    /**
     * The key "getGSM_NUMBER" is shared by getter and setter; respelling it in only one of them
     * would orphan saved numbers.
     */
    public String getGSM_Number() {
        return sp.getString("getGSM_NUMBER", "");
    }

    public void setGSMNumber(final String number) {
        sp.edit().putString("getGSM_NUMBER", number).commit();
    }


}
