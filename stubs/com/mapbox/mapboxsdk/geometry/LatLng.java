// Stand-in for the map renderer library (no map engine can be had here): a position in degrees.
package com.mapbox.mapboxsdk.geometry;

public class LatLng {
    private final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
