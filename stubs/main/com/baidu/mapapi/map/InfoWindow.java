// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.InfoWindow: a bubble shown over a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The icon, offset and listener are ignored here; the SDK shows the icon and calls the listener on
 * a tap.
 */
public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    private final LatLng position;

    public InfoWindow(BitmapDescriptor bd, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
