// Stand-in for the map renderer library (no map engine can be had here): a line on the map.
package com.mapbox.mapboxsdk.annotations;

public class Polyline {
    public final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
