/*
 * A point that can be clustered: its map position and the icon drawn when it stands alone.
 */
package com.dalribex.template.clusterutil.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 参与聚合的一个点：坐标和单独显示时的图标
 */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getIcon();
}
