/*
 * Application subclass that holds the state shared across the app: a lazily created
 * MKCommunicator, the status voice, the current map crosshair with its change listeners, the plan
 * mode, the last device location and a lazily created RestrictionsHandler. onCreate sets up
 * Kotpref and Mapbox, makes the flight-plan folder, builds the DefaultsStore and then the status
 * voice, and counts launches in a private preference. The status voice reads its speech rate from
 * the DefaultsStore, so the store has to exist first. connect() takes a MAC from the
 * DefaultsStore, drops any open link and hands a Bluetooth adapter to the communicator. Crosshair
 * changes are saved to the DefaultsStore and pushed to every registered listener.
 */
package com.zenrato;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;

import com.chibatching.kotpref.Kotpref;
import com.mapbox.mapboxsdk.Mapbox;
import com.zenrato.connection.BluetoothCommunicationAdapter;

import java.io.File;
import java.util.ArrayList;

import org.ligi.java.io.CommunicationAdapterInterface;
import org.ligi.tracedroid.logging.Log;
import org.ligi.ufo.MKCommunicator;
import org.ligi.ufo.MKPosition;
import org.ligi.ufo.WayPoint;
import org.ligi.ufo.logging.NotLogger;

public class ApplicationController extends Application
        implements WayPointChangeNotifier {

    public static final boolean DEV_MODE = false;

    private ZenraToStatusVoice sv;
    /**
     * Created on the first getMK() call; connect(String) calls getMK() before touching this field
     * directly, so it is non-null there.
     */
    private MKCommunicator mk = null;
    /**
     * Null means no crosshair was set this session; getActCrosshair then falls back to the
     * position saved in the DefaultsStore.
     */
    private MKPosition act_crosshair;
    private WayPoint selected_waypoint = null;
    // TODO properly organize this
    private DefaultsStore mDefaultsStore;
    private RestrictionsHandler restriction_handler;

    /**
     * Starts at 0, the value of PLAN_MODE_ADD; setActPlanMode stores any int without checking it
     * against the PLAN_MODE_* constants.
     */
    private int act_plan_mode = 0;

    private Location device_location;
    private int start_counter;

    @Override
    public void onCreate() {
        Kotpref.INSTANCE.init(this);
        Mapbox.getInstance(getApplicationContext(), "YOUR_MAPBOX_ACCESS_TOKEN");

        if (!new File(getFlightPlanPath()).exists())
            new File(getFlightPlanPath()).mkdirs();

        // Must run before the status voice is built, because that block reads the speech rate from
        // this store.
        if (getDefaultsStore() == null) {
            mDefaultsStore = new DefaultsStore(this);
        }


        if (sv == null) {
            sv = new ZenraToStatusVoice(getMK(), this);
            // The stored rate is a percentage: 100 becomes 1.0F and 150 becomes 1.5F.
            sv.setSpeechRate(getDefaultsStore().getSpeechRate() / 100.0F);
        }


        // Mode 0 is MODE_PRIVATE. With no saved value the counter starts from 100, so the first
        // launch stores 99 and the next 98.
        SharedPreferences cnt_sp = this.getSharedPreferences("stac", 0);
        start_counter = cnt_sp.getInt("stac", 100);
        start_counter--;

        cnt_sp.edit().putInt("stac", start_counter).commit();

        Log.i("start_counter " + start_counter);
        super.onCreate();
    }

    public void resetStartCounter() {
    }

    public MKCommunicator getMK() {
        if (mk == null) {
            mk = new MKCommunicator(this);
            mk.setLoggingInterface(new NotLogger());
        }
        return mk;
    }


    public boolean canConnect(String mac) {
        return (mac.length() == 17);
    }

    public void connect() {
        connect(getDefaultsStore().getBTMAC());
    }

    public void connect(String mac) {

        Log.i("connection attempt ");

        // Dropping the old link first means a rejected MAC still leaves the communicator
        // disconnected; calling getMK() here also makes sure mk exists.
        getMK().close_connections(true);

        if (!canConnect(mac)) {
            Log.i("cannot connect to " + getDefaultsStore().getBTMAC());
        } else {

            BluetoothAdapter.getDefaultAdapter().enable();

            Log.i("attempt to connect to " + mac);
            CommunicationAdapterInterface bt_com = new BluetoothCommunicationAdapter(mac);
            // Read at each attempt, so a changed reconnect preference applies from the next
            // connect call onward.
            mk.reconnect_when_timeout = getDefaultsStore().isReconnectEnabled();
            mk.setCommunicationAdapter(bt_com);
            mk.connect_to("btspp://" + mac, mac);
        }
    }

    public MKPosition getActCrosshair() {
        if (act_crosshair == null)
            return getDefaultsStore().getDefaultCrossHair();
        return act_crosshair;
    }

    public void setActCrosshair(final MKPosition act_crosshair) {
        // Updates when either side is null or the positions differ. Passing null clears the
        // session value, but DefaultsStore only logs a warning and keeps the saved position, which
        // getActCrosshair then returns.
        if ((this.act_crosshair == null) || (act_crosshair == null) || (!this.act_crosshair.equals(act_crosshair))) {
            this.act_crosshair = act_crosshair;
            getDefaultsStore().setDefaultCrossHair(act_crosshair);
            // Listeners run synchronously in registration order; adding or removing one from
            // inside a callback would make the ArrayList iterator throw
            // ConcurrentModificationException.
            for (final OnCrosshairChangeListener l : crosshair_change_listeners) {
                l.onCrosshairChange();
            }
        }
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and one remove call drops
     * only one entry.
     */
    public ArrayList<OnCrosshairChangeListener> crosshair_change_listeners = new ArrayList<OnCrosshairChangeListener>();

    public void addCrosshairChangeListener(final OnCrosshairChangeListener l) {
        crosshair_change_listeners.add(l);
    }

    public void removeCrosshairChangeListener(final OnCrosshairChangeListener l) {
        crosshair_change_listeners.remove(l);
    }

    public ZenraToStatusVoice getStatusVoice() {
        return sv;
    }

    public void setSelectedWaypoint(final WayPoint selected_waypoint) {
        this.selected_waypoint = selected_waypoint;
    }

    public static final int PLAN_MODE_ADD = 0;
    public static final int PLAN_MODE_EDIT = 1;

    public static final int PLAN_MODE_LOAD = 2;

    public void setActPlanMode(int new_plan_mode) {
        act_plan_mode = new_plan_mode;
    }

    public int getActPlanMode() {
        return act_plan_mode;
    }

    public String getBasePath() {
        return Environment.getExternalStorageDirectory().getPath() + "/zenrato/";
    }

    public String getFlightPlanPath() {
        return getBasePath() + "flightplans/";
    }

    /**
     * Null until onCreate has run.
     */
    public DefaultsStore getDefaultsStore() {
        return mDefaultsStore;
    }

    public String getOverlayPath() {
        return getBasePath() + "map_images/";
    }

    public RestrictionsHandler getRestrictionsHandler() {
        if (restriction_handler == null) {
            restriction_handler = new RestrictionsHandler(this, "restr");
        }
        return restriction_handler;
    }

    public Location getDeviceLocation() {
        return device_location;
    }

    /**
     * getDeviceLocation returns null until this is first called.
     */
    public void setLastDeviceLocation(Location deviceLoc) {
        device_location = deviceLoc;
    }
}
