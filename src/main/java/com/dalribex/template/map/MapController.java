/*
 * Drives the home screen map for MainActivity2. It draws either car markers or parking lot
 * markers, one kind at a time, and draws parking lot areas from ParkCache. It also tracks a
 * selected position, picks the nearest available car and fills the activity's car panel by writing
 * to that activity's views directly. Expected order of calls: getInstance, setBaiduMap, init
 * (which loads the icons), initListeners, then showCarMarkers or showParkMarkers. The selection
 * comes either from a clicked parking marker or from the map centre after a drag.
 */
package com.dalribex.template.map;

import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.dalribex.template.R;
import com.dalribex.template.bean.CanRentCarsBean;
import com.dalribex.template.bean.CarImage;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.ParkImage;
import com.dalribex.template.prefs.ParkCache;
import com.dalribex.template.ui.activity.MainActivity2;
import com.dalribex.template.utils.ToastUtil;
import com.dalribex.template.widget.SlidingUpPanelLayout;

import commonlibrary.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页地图：车辆和网点标注、网点区域、选中位置、最近的车辆、全屏车辆面板
 */
public class MapController implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

    /** 决定当前城市的地图位置，也是选择网点页面的起点 */
    public static LatLng centerLatLng;
    /**
     * Replaced whenever getInstance is given a different activity, so the previous activity's
     * controller is dropped.
     */
    private static MapController instance;

    private final MainActivity2 activity;
    private BaiduMap baiduMap;
    /**
     * Gates onMapStatusChangeFinish. showCarMarkers and showParkMarkers also set it to true, not
     * only setEnabled.
     */
    private boolean enabled;
    /**
     * Starts as true. While it is false, clicks on parking markers are ignored.
     */
    private boolean loadFinished = true;
    /**
     * True while the recommend layout is visible. The first map move after that hides the layout
     * once.
     */
    private boolean recommendShowing;
    /**
     * Null until a parking marker is clicked or the map stops after a drag. When it is null,
     * showNearestCar falls back to centerLatLng.
     */
    private LatLng selectedLatLng;
    private List<GetCanCarListBean.DataBean.ListBean> carList;
    private final List<Overlay> carMarkers = new ArrayList<>();
    /**
     * Maps each drawn parking marker to its lot so that clicks can find it. Car markers are kept
     * only as overlays and do not answer clicks.
     */
    private final Map<Marker, FindParkinglotNewBean.DataBean> parkMarkers = new HashMap<>();
    private final List<Overlay> parkOverlays = new ArrayList<>();
    private BitmapDescriptor carIcon;
    private BitmapDescriptor parkIcon;

    private MapController(MainActivity2 activity) {
        this.activity = activity;
    }

    public static MapController getInstance(MainActivity2 activity) {
        // Compares by identity, so a new activity instance gets a new controller.
        if (instance == null || instance.activity != activity) {
            instance = new MapController(activity);
        }
        return instance;
    }

    /** 页面销毁后不再持有它 */
    public void release() {
        // Clears the singleton only if it still points to this controller, so a newer activity's
        // controller survives.
        if (instance == this) {
            instance = null;
        }
    }

    public void setBaiduMap(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** 有了地图数据之后才响应地图的拖动 */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void initListeners() {
        // Without this call, onMarkerClick and the map status callbacks never run.
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setOnMarkerClickListener(this);
    }

    public void init() {
        // Must run before showCarMarkers or showParkMarkers, because those methods use these icons
        // for their markers.
        carIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_car);
        parkIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_park);
        activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    public void setFullScreen(boolean fullScreen) {
        // True hides the toolbar, the address layout and the bottom location layout, and shows the
        // close-map button. False reverses all four.
        activity.setToolbarVisibility(fullScreen ? View.GONE : View.VISIBLE);
        activity.closeMapButton.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        activity.addressLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        activity.bottomLocLayout.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    /** 收起车辆面板 */
    public void resetMapView() {
        activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    /** 网点区域 */
    public void showParkOverlay() {
        // Areas from an earlier call are removed first, so repeated calls do not stack them.
        hideParkOverlay();
        for (FindParkinglotNewBean.DataBean park : ParkCache.getParks()) {
            List<LatLng> points = new ArrayList<>();
            if (park.getCoords() != null) {
                for (FindParkinglotNewBean.DataBean.CoordsBean c : park.getCoords()) {
                    points.add(toLatLng(c.getLatitude(), c.getLongitude()));
                }
            }
            Stroke stroke = new Stroke(2, activity.getResources().getColor(R.color.main_color));
            // Three or more coordinates make a polygon. Otherwise a circle is drawn around the
            // lot's centre, but only if the radius is non-empty and not "0", and it must be a
            // whole number. A lot with neither is skipped.
            if (points.size() >= 3) {
                parkOverlays.add(baiduMap.addOverlay(new PolygonOptions().points(points).stroke(stroke).fillColor(0x331ABE86)));
            } else if (!TextUtils.isEmpty(park.getRadius()) && !"0".equals(park.getRadius())) {
                parkOverlays.add(baiduMap.addOverlay(new CircleOptions().center(toLatLng(park.getLatitude(), park.getLongitude()))
                        .radius(Integer.parseInt(park.getRadius())).stroke(stroke).fillColor(0x331ABE86)));
            }
        }
    }

    public void hideParkOverlay() {
        for (Overlay overlay : parkOverlays) {
            overlay.remove();
        }
        parkOverlays.clear();
    }

    public LatLng getSelectedLatLng() {
        return selectedLatLng;
    }

    public void resetSelection() {
        selectedLatLng = null;
    }

    /** 从立即用车的候选车辆中选离选中位置（没有则为地图中心）最近的一辆，在面板中显示 */
    public void showNearestCar(int rentType) {
        activity.dismissDialog();
        // With no candidate cars, only a toast appears and the map does not move.
        if (carList == null || carList.isEmpty()) {
            ToastUtil.show(activity, "附近暂无可用车辆");
            return;
        }
        // If both the selection and the centre are null, every distance is 0 and the first car
        // wins.
        LatLng from = selectedLatLng != null ? selectedLatLng : centerLatLng;
        GetCanCarListBean.DataBean.ListBean nearest = null;
        double min = Double.MAX_VALUE;
        for (GetCanCarListBean.DataBean.ListBean car : carList) {
            // The strict less-than keeps the first of equal distances. For example, cars at 300 m,
            // 120 m and 120 m select the second car.
            double d = from == null ? 0 : DistanceUtil.getDistance(from, toLatLng(car.getLatitude(), car.getLongitude()));
            if (d < min) {
                min = d;
                nearest = car;
            }
        }
        // Centres the map on the chosen car at zoom 17 before the panel opens.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(toLatLng(nearest.getLatitude(), nearest.getLongitude())).zoom(17).build()));
        setSelectedCar(nearest);
    }

    public void setSelectedCar(GetCanCarListBean.DataBean.ListBean car) {
        // A null car leaves the panel and the screen mode unchanged.
        if (car == null) {
            return;
        }
        activity.carInfoText.setText(car.getPlateNumber() + "  " + car.getModelName());
        activity.priceText.setText(car.getPrice() + "元/分钟");
        activity.orderStatusText.setText(car.getCarAddress());
        Glide.with(activity).load(car.getVehicleImg()).into(activity.carImage);
        CarImage carImage = new CarImage();
        // A car with an empty URL posts an empty list rather than a list holding one empty string.
        carImage.setMurls(TextUtils.isEmpty(car.getVehicleImg()) ? new ArrayList<String>() : Collections.singletonList(car.getVehicleImg()));
        // Subscribers to CarImage on the default EventBus receive the car's image list.
        EventBus.getDefault().post(carImage);

        // Showing a car switches the screen to full screen and opens the panel in its collapsed
        // state.
        setFullScreen(true);
        activity.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void clearCarMarkers() {
        for (Overlay marker : carMarkers) {
            marker.remove();
        }
        carMarkers.clear();
    }

    public void clearParkMarkers() {
        for (Marker marker : parkMarkers.keySet()) {
            marker.remove();
        }
        parkMarkers.clear();
    }

    public void showCarMarkers(List<CanRentCarsBean.DataBean> cars) {
        // Receiving marker data turns on drag tracking, which has the same effect as
        // setEnabled(true).
        enabled = true;
        // Both marker kinds are cleared so that only cars remain. A null list leaves the map with
        // no markers.
        clearParkMarkers();
        clearCarMarkers();
        if (cars == null) {
            return;
        }
        for (CanRentCarsBean.DataBean car : cars) {
            carMarkers.add(baiduMap.addOverlay(new MarkerOptions()
                    .position(toLatLng(car.getLatitude(), car.getLongitude())).icon(carIcon)));
        }
    }

    public void showParkMarkers(List<FindParkinglotNewBean.DataBean> parks) {
        enabled = true;
        clearCarMarkers();
        // Clears the car markers too, so only lots are shown. Each new marker is stored with its
        // lot so onMarkerClick can look it up.
        clearParkMarkers();
        if (parks == null) {
            return;
        }
        for (FindParkinglotNewBean.DataBean park : parks) {
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                    .position(toLatLng(park.getLatitude(), park.getLongitude())).icon(parkIcon));
            parkMarkers.put(marker, park);
        }
    }

    public void setCarList(List<GetCanCarListBean.DataBean.ListBean> carList) {
        this.carList = carList;
    }

    public void setRecommendShowing(boolean recommendShowing) {
        this.recommendShowing = recommendShowing;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    /** 点网点：选中网点位置，发出网点全景图 */
    @Override
    public boolean onMarkerClick(Marker marker) {
        FindParkinglotNewBean.DataBean park = parkMarkers.get(marker);
        // Clicks on car markers, and any clicks made while loading, are left unconsumed.
        if (park == null || !loadFinished) {
            return false;
        }
        // The marker's position becomes the selection, not the map centre, and the map does not
        // move.
        selectedLatLng = marker.getPosition();
        activity.setAddressText(park.getPosition());
        ParkImage parkImage = new ParkImage();
        // The lot's images are posted as a ParkImage event on the default EventBus.
        parkImage.setMurls(park.getImgs());
        EventBus.getDefault().post(parkImage);
        return true;
    }

    /** 拖动地图时收起推荐网点 */
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (recommendShowing) {
            activity.recommendNearbyLayout.setVisibility(View.GONE);
            // Cleared so that later moves skip the view update until setRecommendShowing(true) is
            // called again.
            recommendShowing = false;
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    /** 地图停下后，中心点即选中位置 */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Before enabled is set, a map move does not change the selection.
        if (enabled) {
            selectedLatLng = status.target;
        }
    }

    private static LatLng toLatLng(String lat, String lng) {
        // Coordinates arrive as strings in latitude, longitude order. A null or non-numeric value
        // throws.
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
    }
}
