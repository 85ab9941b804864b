// Stand-in for the map renderer library (no map engine can be had here): the tile addresses of a source.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    public final String[] tiles;

    public TileSet(String version, String... tiles) {
        this.tiles = tiles;
    }
}
