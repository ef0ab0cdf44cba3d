// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatus: the camera (centre, zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    /** 只在按范围设置状态后有值 */
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /**
     * Only target and zoom here; the Baidu builder also sets rotate and overlook.
     */
    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /** 未设置的项在应用到地图时保持地图当前值 */
        public MapStatus build() {
            return new MapStatus(target, zoom, null);
        }
    }
}
