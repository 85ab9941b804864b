// Stand-in for the map renderer library (no map engine can be had here): the options a map view is built with.
package com.mapbox.mapboxsdk.maps;

public class MapboxMapOptions {
    String styleUrl;

    public MapboxMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public MapboxMapOptions styleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
        return this;
    }
}
