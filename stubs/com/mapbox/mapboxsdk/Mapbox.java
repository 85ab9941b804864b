// Stand-in for the map renderer library (no map engine can be had here): the SDK entry point.
package com.mapbox.mapboxsdk;

import android.content.Context;

public class Mapbox {
    public static void getInstance(Context ctx, String accessToken) {
    }
}
