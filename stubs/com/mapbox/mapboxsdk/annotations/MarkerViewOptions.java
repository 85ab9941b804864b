// Stand-in for the map renderer library (no map engine can be had here): how a marker is to be added.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerViewOptions {
    Icon icon;
    LatLng position;
    float alpha = 1, rotation;

    public MarkerViewOptions icon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public MarkerViewOptions anchor(float u, float v) {
        return this;
    }

    public MarkerViewOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerViewOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerViewOptions flat(boolean flat) {
        return this;
    }

    public MarkerViewOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }
}
