// Stand-in for the map renderer library (no map engine can be had here): a marker on the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView {
    private LatLng position;
    private float rotation;
    public final Icon icon;
    public final float alpha;

    public MarkerView(MarkerViewOptions o) {
        position = o.position;
        rotation = o.rotation;
        icon = o.icon;
        alpha = o.alpha;
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public float getRotation() { return rotation; }

    public void setRotation(float rotation) { this.rotation = rotation; }
}
