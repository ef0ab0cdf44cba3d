// Stand-in for the Baidu Search SDK class com.baidu.mapapi.search.geocode.GeoCoder: reverse geocoding
// answers, on the main looper, an address written plainly from the coordinates ("纬度,经度").
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        if (location == null) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    String address = String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude);
                    // The Baidu SDK instead looks up a real address from its online service, which
                    // can report an error; this result never carries one.
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address, location));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
