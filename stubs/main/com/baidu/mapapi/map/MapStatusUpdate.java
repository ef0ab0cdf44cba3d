// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate: a camera change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus applyTo(MapStatus current) {
        if (bounds != null) {
            // Keeps the current zoom; the Baidu SDK zooms to fit the bounds.
            return new MapStatus(bounds.getCenter(), current.zoom, bounds);
        }
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom, null);
    }
}
