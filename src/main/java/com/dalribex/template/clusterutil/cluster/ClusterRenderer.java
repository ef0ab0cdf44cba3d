/*
 * Draws each cluster group as one marker and records which group each marker belongs to, so
 * ClusterManager can map a clicked marker back to its group. Each render removes every marker from
 * the previous render before it adds new ones.
 */
package com.dalribex.template.clusterutil.cluster;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.dalribex.template.R;
import com.dalribex.template.clusterutil.ui.SquareTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把分组画到地图上：单个点用它自己的图标，多个点画成写着个数的圆（SquareTextView）
 */
class ClusterRenderer<T extends ClusterItem> {
    private final Context context;
    private final BaiduMap baiduMap;
    private final Map<Marker, ClusterItemGroup<T>> markers = new HashMap<Marker, ClusterItemGroup<T>>();

    ClusterRenderer(Context context, BaiduMap baiduMap) {
        this.context = context;
        this.baiduMap = baiduMap;
    }

    void render(List<ClusterItemGroup<T>> groups) {
        // Old markers are removed first so that markers from earlier zooms do not pile up and
        // stale entries do not answer clicks.
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (ClusterItemGroup<T> group : groups) {
            // A single item keeps its own icon. A larger group gets a count bubble that is built
            // fresh on every render, with no cache.
            BitmapDescriptor icon = group.getSize() == 1 ? group.getItems().get(0).getIcon() : makeClusterIcon(group.getSize());
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(group.getPosition()).icon(icon));
            markers.put(marker, group);
        }
    }

    ClusterItemGroup<T> getGroup(Marker marker) {
        return markers.get(marker);
    }

    private BitmapDescriptor makeClusterIcon(int size) {
        SquareTextView textView = new SquareTextView(context);
        // Converts 12 dp of padding to pixels. For example, a display density of 3.0 gives 36
        // pixels.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText(String.valueOf(size));
        textView.setBackgroundResource(R.drawable.cluster_bg);
        return BitmapDescriptorFactory.fromView(textView);
    }
}
