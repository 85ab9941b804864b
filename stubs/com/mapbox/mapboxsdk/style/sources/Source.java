// Stand-in for the map renderer library (no map engine can be had here): a data source of the map style.
package com.mapbox.mapboxsdk.style.sources;

public class Source {
    public final String id;

    public Source(String id) {
        this.id = id;
    }
}
