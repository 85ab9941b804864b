// Stand-in for the map renderer library (no map engine can be had here): a view that hands out its map once ready, draws the lines, areas and markers on a plain
// background, and reports long presses.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * Draws polygons, then lines, then markers over a flat colour through the camera's projection, and
 * hands long-press points to the listener; unlike Mapbox, it renders no style or tiles and ignores
 * pan and zoom gestures.
 */
public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        map.style = options.styleUrl;
        setWillNotDraw(false);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (map.longClickListener != null)
                    map.longClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new PointF(e.getX(), e.getY())));
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * These lifecycle calls do nothing here, while Mapbox's MapView needs them to run its
     * renderer.
     */
    public void onCreate(Bundle state) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onLowMemory() {}

    public void onDestroy() {}

    public void onSaveInstanceState(Bundle state) {}

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return true;
    }

    private Path path(List<LatLng> points) {
        Path path = new Path();
        for (LatLng l : points) {
            PointF p = map.getProjection().toScreenLocation(l);
            if (path.isEmpty()) path.moveTo(p.x, p.y);
            else path.lineTo(p.x, p.y);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xdd, 0xe8, 0xd0));
        paint.setStyle(Paint.Style.FILL);
        for (Polygon p : map.polygons) {
            paint.setColor(p.options.fillColor);
            canvas.drawPath(path(p.options.points), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline l : map.getPolylines()) {
            paint.setColor(l.options.color);
            paint.setStrokeWidth(l.options.width);
            canvas.drawPath(path(l.options.points), paint);
        }
        for (MarkerView m : map.markers) {
            if (m.icon == null || m.icon.bitmap == null) continue;
            PointF p = map.getProjection().toScreenLocation(m.getPosition());
            paint.setAlpha((int) (m.alpha * 255));
            canvas.drawBitmap(m.icon.bitmap, p.x - m.icon.bitmap.getWidth() / 2f, p.y - m.icon.bitmap.getHeight(), paint);
        }
    }
}
