// Stand-in for the Baidu Location SDK class com.baidu.location.BDLocation: a position fix taken from
// Android's LocationManager. Without a fix, latitude/longitude are Double.MIN_VALUE (4.9E-324), as in the SDK.
package com.baidu.location;

import java.util.Locale;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    BDLocation(double latitude, double longitude, float radius, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.direction = direction;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    /** 无逆地理服务：城市未知 */
    public String getCity() {
        return null;
    }

    /** 地址只由坐标写成 "纬度,经度" */
    public Address getAddress() {
        return new Address(String.format(Locale.US, "%.6f,%.6f", latitude, longitude));
    }
}
