/*
 * One cluster built by ClusterManager. Its first item fixes the position for good, and later items
 * only join the list.
 */
package com.dalribex.template.clusterutil.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合在一起的若干点，显示在组内第一个点的位置
 */
public class ClusterItemGroup<T extends ClusterItem> {
    private final LatLng position;
    private final List<T> items = new ArrayList<T>();

    ClusterItemGroup(T first) {
        position = first.getPosition();
        items.add(first);
    }

    void add(T item) {
        items.add(item);
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it also changes the group and
     * its size.
     */
    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
