/*
 * Groups map items into clusters by their on-screen distance at the current zoom, then hands the
 * groups to a ClusterRenderer to draw. addItems reclusters at once. After that, a finished map
 * move reclusters only when the zoom has changed. The instance has to be registered on the
 * BaiduMap as both the status listener and the marker listener before these callbacks arrive. A
 * clicked marker is mapped back to its group and sent to either the single-item listener or the
 * cluster listener.
 */
package com.dalribex.template.clusterutil.cluster;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 点聚合：按当前缩放级别，把屏幕上相距不到 MAX_DISTANCE_PX 的点合成一组；缩放级别变化后重新分组
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    /**
     * Two points closer than 100 pixels at the clustered zoom end up in the same group.
     */
    private static final int MAX_DISTANCE_PX = 100;

    private final BaiduMap baiduMap;
    private final ClusterRenderer<T> renderer;
    private final List<T> items = new ArrayList<T>();
    /**
     * Zoom of the most recent clustering. onMapStatusChangeFinish compares against it so that
     * panning alone does not redraw.
     */
    private float clusteredZoom;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        renderer = new ClusterRenderer<T>(context, baiduMap);
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster(baiduMap.getMapStatus().zoom);
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    private void cluster(float zoom) {
        clusteredZoom = zoom;
        // 该级别下整个世界宽 256 * 2^zoom 像素（墨卡托投影）
        double worldPx = 256 * Math.pow(2, zoom);
        List<ClusterItemGroup<T>> groups = new ArrayList<ClusterItemGroup<T>>();
        for (T item : items) {
            ClusterItemGroup<T> near = null;
            // Greedy first fit: an item joins the first group whose anchor (that group's first
            // item) is in range. The result therefore depends on item order, and two members of
            // one group can be almost 200 pixels apart.
            for (ClusterItemGroup<T> group : groups) {
                if (distancePx(group.getPosition(), item.getPosition(), worldPx) < MAX_DISTANCE_PX) {
                    near = group;
                    break;
                }
            }
            if (near == null) {
                groups.add(new ClusterItemGroup<T>(item));
            } else {
                near.add(item);
            }
        }
        renderer.render(groups);
    }

    private static double distancePx(LatLng a, LatLng b, double worldPx) {
        // Longitude maps linearly, with 360 degrees spanning worldPx. At zoom 10, worldPx is
        // 262144, so 0.1 degree is about 72.8 pixels.
        double dx = (a.longitude - b.longitude) / 360 * worldPx;
        // Mercator y covers 2π across the world width, so the difference between two latitudes is
        // scaled by worldPx divided by 2π.
        double dy = (mercatorY(a.latitude) - mercatorY(b.latitude)) / (2 * Math.PI) * worldPx;
        return Math.hypot(dx, dy);
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        // Computes ln(tan(π/4 + φ/2)), which grows without bound toward the poles.
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Uses exact float comparison, so any change in zoom, however small, causes a full
        // recluster and redraw.
        if (status.zoom != clusteredZoom) {
            cluster(status.zoom);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ClusterItemGroup<T> group = renderer.getGroup(marker);
        if (group == null) {
            // A marker that this renderer did not draw returns false, which leaves the click
            // unconsumed.
            return false;
        }
        if (group.getSize() == 1) {
            // A single-item group reports its item rather than the group. When no listener is set,
            // the click is not consumed.
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(group.getItems().get(0));
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(group);
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(ClusterItemGroup<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
