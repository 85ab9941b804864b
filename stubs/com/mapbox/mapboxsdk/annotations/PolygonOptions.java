// Stand-in for the map renderer library (no map engine can be had here): an area to be added to the map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {
    public final List<LatLng> points = new ArrayList<>();
    public int strokeColor, fillColor;

    public PolygonOptions addAll(List<LatLng> points) {
        this.points.addAll(points);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions alpha(float alpha) {
        return this;
    }
}
