// Stand-in for the map renderer library (no map engine can be had here): a layer that draws a source's image tiles.
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {
    public final String sourceId;

    public RasterLayer(String id, String sourceId) {
        super(id);
        this.sourceId = sourceId;
    }
}
