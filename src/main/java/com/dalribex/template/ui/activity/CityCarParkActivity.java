package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalribex.template.R;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.prefs.ParkCache;

import commonlibrary.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择取车地点：当前城市的网点，按离地图中心的距离排序；选中的地点以 PoiInfo 发给首页
 */
public class CityCarParkActivity extends AppCompatActivity {

    public static void start(Activity activity, double lat, double lng) {
        Intent intent = new Intent(activity, CityCarParkActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_car_park);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing extras default to 0,0, so distances are then measured from that point.
        final LatLng center = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        // ParkCache returns a freshly parsed list, so sorting it in place leaves the cache
        // untouched.
        final List<FindParkinglotNewBean.DataBean> parks = ParkCache.getParks();
        // Each distance is computed once here rather than on every comparison during the sort.
        final Map<FindParkinglotNewBean.DataBean, Double> distances = new HashMap<>();
        for (FindParkinglotNewBean.DataBean park : parks) {
            distances.put(park, DistanceUtil.getDistance(center, toLatLng(park)));
        }
        Collections.sort(parks, new Comparator<FindParkinglotNewBean.DataBean>() {
            @Override
            public int compare(FindParkinglotNewBean.DataBean a, FindParkinglotNewBean.DataBean b) {
                return Double.compare(distances.get(a), distances.get(b));
            }
        });

        List<Map<String, String>> rows = new ArrayList<>();
        // Rows follow the sorted order, so a list position is also the index into parks used on
        // click.
        for (FindParkinglotNewBean.DataBean park : parks) {
            Map<String, String> row = new HashMap<>();
            row.put("name", park.getName());
            // Distance in metres rounded to a whole number, e.g. 1234.6 becomes "1235米".
            row.put("position", park.getPosition() + "  " + Math.round(distances.get(park)) + "米");
            rows.add(row);
        }
        ListView listView = (ListView) findViewById(R.id.lv_park);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "position"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FindParkinglotNewBean.DataBean park = parks.get(position);
                PoiInfo info = new PoiInfo();
                info.name = park.getName();
                info.address = park.getPosition();
                info.location = toLatLng(park);
                // The home screen takes the pick as a PoiInfo with name, address and location.
                EventBus.getDefault().post(info);
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private static LatLng toLatLng(FindParkinglotNewBean.DataBean park) {
        // Coordinates arrive as strings; a null or non-numeric value throws while onCreate builds
        // the distances.
        return new LatLng(Double.parseDouble(park.getLatitude()), Double.parseDouble(park.getLongitude()));
    }
}
