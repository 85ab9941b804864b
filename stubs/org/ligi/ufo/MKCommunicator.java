// Stand-in for the copter library's communicator. No copter can be had here, so this class is the
// copter too: it keeps the copter's state in memory and answers the app's requests from it.
package org.ligi.ufo;

import android.content.Context;
import android.os.SystemClock;

import com.zenrato.DefaultsStore;

import org.ligi.java.io.CommunicationAdapterInterface;
import org.ligi.ufo.logging.LoggingInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MKCommunicator {

    public static class Version {
        public boolean known;
        public int major = 2, minor = 20, patch = 0;

        public boolean isEqualOrNewerThan(int major, int minor, int patch) {
            if (this.major != major) return this.major > major;
            if (this.minor != minor) return this.minor > minor;
            return this.patch >= patch;
        }

        @Override
        public String toString() {
            return major + "." + minor + (char) ('a' + patch);
        }
    }

    public static class GPSPosition {
        // A target latitude of 0 means no target, as the map reads it.
        public int Latitude = -1, Longitude = -1, HomeLatitude = -1, HomeLongitude = -1,
                TargetLatitude = 0, TargetLongitude = 0, CompasHeading = -1, Heading = -1,
                GroundSpeed = -1, SatsInUse = -1, WayPointIndex = -1, WayPointNumber = -1,
                TargetHoldTime = -1, Distance2Target = -1, ShutterCounter = 0, hott_level;
        public String hott_msg;
        public boolean isAltitudeControlActive, isCareFreeActive, isOutput1Active, isOutput2Active, isPositionHoldEnabled,
                isComingHomeEnabled, isManualControlEnabled, isEmergencyLanding, isBoatModeEnabled;
    }

    public static class Stats {
        public int external_control_confirm_frame_count, bytes_in;
    }

    /** The license the copter reports; this copter reports none. */
    public static class License {
        public String user, email, feature, expire, oem;
        public int range, wayPoints;

        public boolean ignoreRCLost() {
            return false;
        }
    }

    /** The way points fetched from the copter, indexed from 1. */
    public static class WayPointPool {
        public int count = -1;
        private final Map<Integer, WayPoint> fetched = new HashMap<>();

        public void clearWayPoints() {
            fetched.clear();
        }

        public WayPoint getWayPoint(int index) {
            return fetched.get(index);
        }
    }

    public boolean reconnect_when_timeout;
    public final Version version = new Version();
    public License license;
    public final GPSPosition gps_position = new GPSPosition();
    public final Stats stats = new Stats();
    public final WayPointPool wayPointPool = new WayPointPool();
    public int alt = -1;
    public String errorString = "";
    public Byte lastWayPointListSaveResult;
    public MobileLabel[] mobileLabels;
    public int newLCDPagesCount, lastFetchedLCDLabel = -1;
    public String[] newLCDContent;

    private CommunicationAdapterInterface adapter;
    private boolean connected;
    private long engineStart;
    private final List<WayPoint> stored = new ArrayList<>();
    private final Map<Byte, List<WayPoint>> savedLists = new HashMap<>();
    private static final String[] PAGES = {"Status", "Position", "Battery"};

    private final Context ctx;

    public MKCommunicator(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * This stub drops the logger, so nothing here is ever logged; the library's communicator keeps
     * the logger for its own messages.
     */
    public void setLoggingInterface(LoggingInterface logger) {
    }

    public void setCommunicationAdapter(CommunicationAdapterInterface adapter) {
        this.adapter = adapter;
    }

    public CommunicationAdapterInterface getCommunicationAdapter() {
        return adapter;
    }

    /**
     * This stub ignores url and name and only opens the adapter, then acts as a connected copter
     * with a known version, altitude 0, ten satellites and a position fix. The library's
     * communicator instead talks to the copter over the adapter and fills these fields from its
     * replies.
     */
    public void connect_to(String url, String name) {
        try {
            adapter.connect();
            connected = true;
            version.known = true;
            alt = 0;
            errorString = "";
            // A GPS fix, copter and home at -Dcopter=lat,lon (degrees), else where the map was left.
            String[] at = System.getProperty("copter", "").split(",");
            MKPosition pos = at.length == 2 ? new MKPosition((int) Math.round(Double.parseDouble(at[0]) * 1e7),
                    (int) Math.round(Double.parseDouble(at[1]) * 1e7)) : new DefaultsStore(ctx).getDefaultCrossHair();
            gps_position.Latitude = gps_position.HomeLatitude = pos.getLat();
            gps_position.Longitude = gps_position.HomeLongitude = pos.getLon();
            gps_position.SatsInUse = 10;
        } catch (Exception e) {
            errorString = "" + e.getMessage();
        }
    }

    public void close_connections(boolean force) {
        if (adapter != null) adapter.disconnect();
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasError() {
        return errorString.length() > 0;
    }

    /** Seconds since the engines were started, 0 while they are off. */
    public int getFlyingTime() {
        return engineStart == 0 ? 0 : (int) ((SystemClock.elapsedRealtime() - engineStart) / 1000);
    }

    /** Puts the simulated copter at lat/lon; command 3 starts the engines, 0 stops them. */
    public void send_simulation(int speed, int lat, int lon, int command) {
        if (!connected) return;
        gps_position.Latitude = lat;
        gps_position.Longitude = lon;
        gps_position.GroundSpeed = speed;
        gps_position.SatsInUse = 10;
        engineStart = command == 3 ? SystemClock.elapsedRealtime() : 0;
    }

    public void send_new_extern_control_custom(int[] frame) {
        if (!connected) return;
        stats.bytes_in += frame.length;
        stats.external_control_confirm_frame_count++;
    }

    /** Index 0 clears the copter's list; index n stores the point as way point n. */
    public void sendWayPoint(WayPoint wp) {
        if (!connected) return;
        if (wp.getIndex() == 0) {
            stored.clear();
            return;
        }
        while (stored.size() < wp.getIndex()) stored.add(null);
        stored.set(wp.getIndex() - 1, wp);
        if (wp.getIndex() == 1) {
            gps_position.TargetLatitude = wp.getLat();
            gps_position.TargetLongitude = wp.getLon();
        }
        gps_position.WayPointNumber = stored.size();
    }

    public void requestWayPoint(int index) {
        if (!connected) return;
        wayPointPool.count = stored.size();
        if (index >= 1 && index <= stored.size()) wayPointPool.fetched.put(index, stored.get(index - 1));
    }

    /** Result 1 saved, 2 the slot is taken and overwrite is off. */
    public void saveWayPointList(byte slot, boolean overwrite, String name) {
        if (!connected) return;
        if (savedLists.containsKey(slot) && !overwrite) {
            lastWayPointListSaveResult = 2;
        } else {
            savedLists.put(slot, new ArrayList<>(stored));
            lastWayPointListSaveResult = 1;
        }
    }

    /** The copter's mobile display: 'n' with {2,0} asks the page count, {0,i} label i, {1,page,..} the page. */
    public void send_command(int address, char command, byte[] params) {
        // This stub ignores address, answers only the 'n' display command and builds the display
        // pages in memory. The library's communicator sends the command to the copter over the
        // adapter.
        if (!connected || command != 'n') return;
        if (params[0] == 2) {
            mobileLabels = new MobileLabel[PAGES.length];
            newLCDPagesCount = PAGES.length;
        } else if (params[0] == 0) {
            MobileLabel label = new MobileLabel();
            label.label = PAGES[params[1]];
            label.buttons[0] = "Refresh";
            label.max = 100;
            mobileLabels[params[1]] = label;
            lastFetchedLCDLabel = params[1];
        } else if (params[0] == 1) {
            int page = params[1];
            String line = page == 0 ? "Sats " + gps_position.SatsInUse + " Alt " + alt
                    : page == 1 ? gps_position.Latitude + " " + gps_position.Longitude
                    : VesselData.battery.voltage / 10.0 + "V " + VesselData.battery.usedCapacity + "mAh";
            newLCDContent = new String[]{PAGES[page], line};
        }
    }
}
