// Plain stand-in for the Baidu map SDK's MapStatusUpdate (not the real SDK): a change of centre,
// zoom or bounds, applied to the current status by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** Bounds centre the map on the box and zoom so that its larger side spans the map. */
    MapStatus apply(MapStatus current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null && bounds.southwest.latitude <= bounds.northeast.latitude) {
            newTarget = bounds.getCenter();
            double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                    bounds.northeast.longitude - bounds.southwest.longitude);
            if (span > 0) {
                newZoom = (float) Math.max(3, Math.min(21, Math.log(360 / span) / Math.log(2)));
            }
        }
        return new MapStatus(newTarget, newZoom);
    }
}
