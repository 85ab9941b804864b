// Stand-in for the map renderer library (no map engine can be had here): Web Mercator with 256 pixel tiles around the camera target, view centre at the target.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) {
        this.map = map;
    }

    /** World x of a longitude at zoom 0, 0..256. */
    public static double x(double lon) {
        return (lon + 180) / 360 * 256;
    }

    public static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
    }

    public static double lat(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
    }

    public LatLng fromScreenLocation(PointF p) {
        CameraPosition c = map.getCameraPosition();
        double scale = Math.pow(2, c.zoom);
        double wx = x(c.target.getLongitude()) + (p.x - map.getWidth() / 2.0) / scale;
        double wy = y(c.target.getLatitude()) + (p.y - map.getHeight() / 2.0) / scale;
        return new LatLng(lat(wy), wx / 256 * 360 - 180);
    }

    public PointF toScreenLocation(LatLng l) {
        CameraPosition c = map.getCameraPosition();
        double scale = Math.pow(2, c.zoom);
        return new PointF((float) ((x(l.getLongitude()) - x(c.target.getLongitude())) * scale + map.getWidth() / 2.0),
                (float) ((y(l.getLatitude()) - y(c.target.getLatitude())) * scale + map.getHeight() / 2.0));
    }
}
