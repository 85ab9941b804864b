// Stand-in for the map renderer library (no map engine can be had here): camera moves, fitted with the map's Web Mercator projection.
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.Projection;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(double zoom) {
        return map -> new CameraPosition(map.getCameraPosition().target, zoom, 0, 0);
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds b, int padding) {
        return newLatLngBounds(b, padding, padding, padding, padding);
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds b, int left, int top, int right, int bottom) {
        return map -> {
            double w = Math.max(1, map.getWidth() - left - right), h = Math.max(1, map.getHeight() - top - bottom);
            double dx = Projection.x(b.east) - Projection.x(b.west), dy = Projection.y(b.south) - Projection.y(b.north);
            double zoom = Math.min(22, Math.min(Math.log(w / Math.max(dx, 1e-9)), Math.log(h / Math.max(dy, 1e-9))) / Math.log(2));
            LatLng centre = new LatLng(Projection.lat((Projection.y(b.north) + Projection.y(b.south)) / 2), (b.east + b.west) / 2);
            return new CameraPosition(centre, zoom, 0, 0);
        };
    }
}
