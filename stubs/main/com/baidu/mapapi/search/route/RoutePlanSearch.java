// Stand-in for the Baidu Search SDK class com.baidu.mapapi.search.route.RoutePlanSearch: a walking search
// answers, on the main looper, the straight line between the two nodes, its distance and the time at
// walking speed (1.2 m/s).
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.Collections;

public class RoutePlanSearch {
    private static final double WALKING_SPEED = 1.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (option.from == null || option.to == null) {
            return false;
        }
        final LatLng from = option.from.getLocation();
        final LatLng to = option.to.getLocation();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || destroyed) {
                    return;
                }
                int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
                // The Baidu SDK instead fetches a real walking path from its online service, which
                // can report an error; this answer never carries one.
                WalkingRouteLine line = new WalkingRouteLine(RouteNode.location(from), RouteNode.location(to),
                        Collections.singletonList(new WalkingRouteLine.WalkingStep(Arrays.asList(from, to))),
                        distance, (int) Math.round(distance / WALKING_SPEED));
                listener.onGetWalkingRouteResult(new WalkingRouteResult(Collections.singletonList(line)));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
