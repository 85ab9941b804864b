// Stand-in for the map renderer library (no map engine can be had here): told when the map is ready.
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
