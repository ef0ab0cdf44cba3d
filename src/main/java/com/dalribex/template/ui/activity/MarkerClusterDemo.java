/*
 * Demo screen that places seven fixed points on a Baidu map and groups nearby ones into clusters
 * through ClusterManager. The manager is built from the map, given the items, and then registered
 * as both the map-status-change listener and the marker-click listener, so clustering is
 * recomputed whenever the map moves and marker taps reach the cluster or single-item click
 * listeners, which each show a toast. The camera is first animated to a fixed centre at zoom 8,
 * and to zoom 9 once the map reports it has loaded. The MapView's lifecycle calls are forwarded
 * from the activity's own.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.R;
import com.dalribex.template.clusterutil.cluster.ClusterItem;
import com.dalribex.template.clusterutil.cluster.ClusterItemGroup;
import com.dalribex.template.clusterutil.cluster.ClusterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 此demo用来展示Marker点聚合
 */
public class MarkerClusterDemo extends Activity implements BaiduMap.OnMapLoadedCallback{
    MapView mapView;
    BaiduMap baiduMap;
    MapStatus mapStatus;
    private ClusterManager<MarkerItem> clusterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_cluster_demo);
        mapView = (MapView) findViewById(R.id.bmapView);
        // Initial camera: a fixed centre at zoom 8, kept in mapStatus and applied below.
        mapStatus = new MapStatus.Builder().target(new LatLng(39.914935,116.403119)).zoom(8.0f).build();
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        // The manager needs the map to draw on, so it is created only after getMap, and items are
        // added before it is registered as a listener.
        clusterManager = new ClusterManager<MarkerItem>(this, baiduMap);
        addMarkers();

        // 设置地图监听，当地图状态发生改变时，进行点聚合运算
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        // Marker taps go to the manager so it can decide whether a cluster or a single item was
        // hit and call the matching listener set below.
        baiduMap.setOnMarkerClickListener(clusterManager);
        // 当聚合点击时，弹出提示
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MarkerItem>() {
            @Override
            public boolean onClusterClick(ClusterItemGroup<MarkerItem> cluster) {
                // getSize gives the number of points grouped in the tapped cluster, shown in the
                // toast.
                Toast.makeText(MarkerClusterDemo.this, "有" + cluster.getSize() + "个点", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        // 当单个Item被点击时，进行单个点的弹出
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MarkerItem>() {
            @Override
            public boolean onClusterItemClick(MarkerItem item) {
                Toast.makeText(MarkerClusterDemo.this, "点击单个Item", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        // Forwarded so the MapView pauses, resumes and is destroyed together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }


    /**
     * 向地图添加Marker点
     */
    public void addMarkers() {
        // 添加Marker点
        LatLng llA = new LatLng(39.963175, 116.400244);
        LatLng llB = new LatLng(39.942821, 116.369199);
        LatLng llC = new LatLng(39.939723, 116.425541);
        LatLng llD = new LatLng(39.906965, 116.401394);
        LatLng llE = new LatLng(39.956965, 116.331394);
        LatLng llF = new LatLng(39.886965, 116.441394);
        LatLng llG = new LatLng(39.996965, 116.411394);

        // Items are collected in a list and handed to the manager in one addItems call.
        List<MarkerItem> items = new ArrayList<MarkerItem>();
        items.add(new MarkerItem(llA));
        items.add(new MarkerItem(llB));
        items.add(new MarkerItem(llC));
        items.add(new MarkerItem(llD));
        items.add(new MarkerItem(llE));
        items.add(new MarkerItem(llF));
        items.add(new MarkerItem(llG));
        // 添加Marker点
        clusterManager.addItems(items);
    }

    @Override
    public void onMapLoaded() {
        // Only the zoom is set on this status, moving from 8 to 9 once the map has loaded.
        mapStatus = new MapStatus.Builder().zoom(9.0f).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }

    /**
     * 每个Marker点，包含Marker点坐标以及图标
     */
    public class MarkerItem implements ClusterItem {
        /**
         * Position is fixed when the item is created; the manager reads it through getPosition
         * when grouping.
         */
        private final LatLng position;

        public MarkerItem(LatLng latLng) {
            this.position = latLng;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            // A new descriptor is built from the same drawable on each call.
            return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        }
    }

}
