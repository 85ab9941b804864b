// Stand-in for the map renderer library (no map engine can be had here): an area on the map.
package com.mapbox.mapboxsdk.annotations;

public class Polygon {
    public final PolygonOptions options;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }
}
