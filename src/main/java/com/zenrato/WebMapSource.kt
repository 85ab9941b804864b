/*
 * Each call builds a new raster source with the id that the map layer refers to, served as
 * 256-pixel tiles requested per bounding box.
 */
package com.zenrato

import com.mapbox.mapboxsdk.style.sources.RasterSource
import com.mapbox.mapboxsdk.style.sources.TileSet

object WebMapSource : () -> RasterSource by ({
    RasterSource(
            "web-map-source",
            TileSet("tileset", "http://map-server.example:8080/geoserver/test/wms?service=WMS&transparent=true&version=1.1.0&request=GetMap&layers=test:view_all&width=256&height=256&srs=EPSG:3857&format=image%2Fpng&bbox={bbox-epsg-3857}"),
            256
    )
})
