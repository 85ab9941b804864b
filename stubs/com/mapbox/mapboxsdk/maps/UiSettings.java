// Stand-in for the map renderer library (no map engine can be had here): which gestures the map takes.
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    private boolean rotate = true, tilt = true;

    public boolean isRotateGesturesEnabled() { return rotate; }

    public void setRotateGesturesEnabled(boolean rotate) { this.rotate = rotate; }

    public boolean isTiltGesturesEnabled() { return tilt; }

    public void setTiltGesturesEnabled(boolean tilt) { this.tilt = tilt; }
}
