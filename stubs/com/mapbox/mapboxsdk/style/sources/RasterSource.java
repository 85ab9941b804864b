// Stand-in for the map renderer library (no map engine can be had here): a source of image tiles.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    public final TileSet tileSet;

    public RasterSource(String id, TileSet tileSet) {
        super(id);
        this.tileSet = tileSet;
    }

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        this(id, tileSet);
    }
}
