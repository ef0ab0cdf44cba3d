/*
 * Shows, on a Baidu map, the car's position and the points where it can be returned, and lists
 * their names under the map. start passes latitude, longitude and vehicle id as string extras.
 * onCreate marks and centers the car when both coordinates are present, then requests the return
 * points with the vehicle id and, if known, the car coordinates. loadNetData adds a marker per
 * point and writes the names one per line. onDestroy forwards to the MapView.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.GetReturnCarInfoParBean;
import com.dalribex.template.model.GetReturnAreaModel;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

/**
 * 还车区域：车辆位置和可还车网点
 */
public class ReturnAreaActivity extends BaseActivity implements NetCallback {

    private MapView mapView;
    /**
     * Map taken from mapView; holds the car marker and the return-point markers.
     */
    private BaiduMap baiduMap;
    private TextView areaText;

    public static void start(Activity activity, String lat, String lng, String vehicleId) {
        Intent intent = new Intent(activity, ReturnAreaActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("vehicleId", vehicleId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_area);
        ((TextView) findViewById(R.id.tv_title_top)).setText(R.string.unlock_title_return_area);
        mapView = (MapView) findViewById(R.id.map_return_area);
        areaText = (TextView) findViewById(R.id.tv_return_area);
        baiduMap = mapView.getMap();

        String lat = getIntent().getStringExtra("lat");
        String lng = getIntent().getStringExtra("lng");
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("vehicleId", getIntent().getStringExtra("vehicleId"));
        // Both coordinates must be non-empty; otherwise there is no car marker, no camera move,
        // and the request goes without mlat and mlng. Non-numeric text makes parseDouble throw.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            LatLng carLatLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            baiduMap.addOverlay(new MarkerOptions().position(carLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location)));
            // Centers the camera on the car at zoom level 15.
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(carLatLng).zoom(15).build()));
            map.put("mlat", lat);
            map.put("mlng", lng);
        }
        // Signing comes after every parameter, including the optional coordinates, has been put.
        map.put("token", RequestSigner.sign("/carRental/navReturnPosition", map));
        new GetReturnAreaModel(this, map, R.layout.activity_return_area);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        GetReturnCarInfoParBean bean = (GetReturnCarInfoParBean) data;
        // Null data is handled like a failure code, with a toast of the message.
        if ("10000".equals(bean.getCode()) && bean.getData() != null) {
            StringBuilder names = new StringBuilder();
            for (GetReturnCarInfoParBean.DataBean point : bean.getData()) {
                // Each point's coordinates arrive as strings and are parsed before its marker is
                // added.
                baiduMap.addOverlay(new MarkerOptions().position(new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude())))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.huanche)));
                names.append(point.getName()).append('\n');
            }
            // trim drops the newline after the last name: points A and B give "A\nB", and an empty
            // list gives empty text.
            areaText.setText(names.toString().trim());
        } else {
            toast(bean.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The MapView's own onDestroy is forwarded before the activity's, so the map is torn down
        // with this screen.
        mapView.onDestroy();
        super.onDestroy();
    }
}
