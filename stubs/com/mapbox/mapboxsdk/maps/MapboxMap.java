// Stand-in for the map renderer library (no map engine can be had here): the map of a view: its camera and what the app put on it.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.PolygonOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera and what the app adds, in lists the view draws from; a camera position without
 * target or with negative zoom keeps the current one.
 */
public class MapboxMap {
    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final MapView view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private final UiSettings uiSettings = new UiSettings();
    private final List<Source> sources = new ArrayList<>();
    public final List<Layer> layers = new ArrayList<>();
    public final List<MarkerView> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    public final List<Polygon> polygons = new ArrayList<>();
    OnMapLongClickListener longClickListener;
    public String style;

    MapboxMap(MapView view) {
        this.view = view;
    }

    public int getWidth() { return view.getWidth(); }

    public int getHeight() { return view.getHeight(); }

    public Projection getProjection() { return new Projection(this); }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return camera; }

    public void setCameraPosition(CameraPosition p) {
        camera = new CameraPosition(p.target != null ? p.target : camera.target, p.zoom < 0 ? camera.zoom : p.zoom, p.tilt, p.bearing);
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.getCameraPosition(this);
        if (p != null) setCameraPosition(p);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Unlike Mapbox, the camera jumps at once and onFinish runs before this returns.
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveCamera(update);
        callback.onFinish();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) { longClickListener = l; }

    public void setStyle(String style) { this.style = style; }

    public List<Source> getSources() { return sources; }

    public void addSource(Source source) { sources.add(source); }

    /**
     * The below id is ignored and the layer goes to the list's start; Mapbox places it under that
     * layer.
     */
    public void addLayerBelow(Layer layer, String below) { layers.add(0, layer); }

    public MarkerView addMarker(MarkerViewOptions o) {
        MarkerView m = new MarkerView(o);
        markers.add(m);
        view.invalidate();
        return m;
    }

    public void removeMarker(MarkerView m) {
        markers.remove(m);
        view.invalidate();
    }

    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    public Polyline addPolyline(PolylineOptions o) {
        Polyline p = new Polyline(o);
        polylines.add(p);
        view.invalidate();
        return p;
    }

    public void removePolyline(Polyline p) { polylines.remove(p); }

    public Polygon addPolygon(PolygonOptions o) {
        Polygon p = new Polygon(o);
        polygons.add(p);
        view.invalidate();
        return p;
    }

    public void removePolygon(Polygon p) { polygons.remove(p); }
}
