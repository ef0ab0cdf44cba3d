// Stand-in for the Baidu Map SDK class com.baidu.mapapi.map.UiSettings (gesture switches; no gestures here).
package com.baidu.mapapi.map;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
