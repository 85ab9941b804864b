// Stand-in for the map renderer library (no map engine can be had here): a drawn layer of the map style.
package com.mapbox.mapboxsdk.style.layers;

public class Layer {
    public final String id;

    public Layer(String id) {
        this.id = id;
    }
}
