// Stand-in for the copter library: a position in degrees times 1e7, altitude in the copter's units.
package org.ligi.ufo;

public class MKPosition {
    private int lat, lon, alt;

    public MKPosition(int lat, int lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public int getLat() { return lat; }

    public void setLat(int lat) { this.lat = lat; }

    public int getLon() { return lon; }

    public void setLon(int lon) { this.lon = lon; }

    public int getAlt() { return alt; }

    public void setAlt(int alt) { this.alt = alt; }
}
