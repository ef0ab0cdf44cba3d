/*
 * Draws a walking route on a Baidu map as one polyline. setData flattens a WalkingRouteLine into
 * points: the start location, then every step's way points in order, then the terminal location.
 * addToMap draws those points and first removes any line it drew before, and zoomToSpan fits the
 * camera around the same points. The points list and routeOverlay are shared state, so setData has
 * to run before addToMap or zoomToSpan for them to use the new route.
 */
package com.dalribex.template.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 步行路线覆盖物
 */
public class WalkingRouteOverlay {

    private BaiduMap baiduMap;
    private List<LatLng> points = new ArrayList<>();
    private Overlay routeOverlay;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        // Clearing first makes a second setData replace the old route instead of appending to it.
        points.clear();
        points.add(line.getStarting().getLocation());
        for (WalkingRouteLine.WalkingStep step : line.getAllStep()) {
            points.addAll(step.getWayPoints());
        }
        points.add(line.getTerminal().getLocation());
    }

    public void addToMap() {
        // Removing first keeps at most one route line on the map across repeated calls.
        removeFromMap();
        // Alpha 178 of 255 makes the blue line about 70 percent opaque, so the map shows through
        // it.
        routeOverlay = baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)));
    }

    public void removeFromMap() {
        if (routeOverlay != null) {
            routeOverlay.remove();
            // Nulling the reference makes a second removeFromMap call do nothing.
            routeOverlay = null;
        }
    }

    /**
     * 缩放地图使整条路线可见
     */
    public void zoomToSpan() {
        // Before any setData the list is empty, so the map status is left unchanged.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }
}
