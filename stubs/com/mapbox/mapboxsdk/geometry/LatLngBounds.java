// Stand-in for the map renderer library (no map engine can be had here): the box around some positions.
package com.mapbox.mapboxsdk.geometry;

public class LatLngBounds {
    public final double north, south, east, west;

    LatLngBounds(double north, double south, double east, double west) {
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public static class Builder {
        private double north = -90, south = 90, east = -180, west = 180;

        public Builder include(LatLng p) {
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            east = Math.max(east, p.getLongitude());
            west = Math.min(west, p.getLongitude());
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(north, south, east, west);
        }
    }
}
