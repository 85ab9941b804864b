// Stand-in for the map renderer library (no map engine can be had here): makes marker images.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IconFactory {
    private final Context ctx;

    private IconFactory(Context ctx) {
        this.ctx = ctx;
    }

    public static IconFactory getInstance(Context ctx) {
        return new IconFactory(ctx);
    }

    public Icon fromResource(int id) {
        return new Icon(BitmapFactory.decodeResource(ctx.getResources(), id));
    }

    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon(bitmap);
    }
}
