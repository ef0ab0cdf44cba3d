/*
 * Shows a walking-navigation map for one vehicle. It fetches the vehicle position, an optional
 * user point (换车点) and a parking area from the server, takes one location fix for the user, and
 * recommends one of the targets and routes to it. onCreate starts map setup, the single location
 * fix and the server request; the two asynchronous results meet in updateNavInfo, which runs once,
 * and only after both nav data and a current position exist. updatePositions turns the server
 * strings into coordinates, markers and the area radius, and updateNavInfo then fills in
 * distances, draws the area, picks the recommended target and starts a walking route search whose
 * result is drawn as an overlay. Panel clicks re-select a target and re-plan, and the navigation
 * buttons hand the chosen coordinates to an installed external map app through a URI intent.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.NavPositionBean;
import com.dalribex.template.bean.NavPositionBean.DataBean.ListBean;
import com.dalribex.template.overlay.WalkingRouteOverlay;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.GetNavPositionModel;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.CoordinateUtils;
import com.dalribex.template.utils.RequestSigner;
import com.spi.library.util.AppLog;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//导航界面
public class NavigationActivity extends BaseActivity implements View.OnClickListener, BDLocationListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener, NetCallback {

    /**
     * Log tag for the too-far warning in planWalkingRoute; most other log calls here pass the
     * literal tag "NAV".
     */
    private static final String TAG = NavigationActivity.class.getSimpleName();

    /***************显示主界面*************/
    // title
    private TextView titleText;
    //返回
    private ImageView backButton;

    /****************地图相关******************/
    MapView mapView;
    /**
     * Obtained from mapView in initMap. Every marker, overlay, info window and location-layer call
     * goes through it, so initMap must run before initLocation, which enables the location layer
     * on it.
     */
    private BaiduMap baiduMap; //获取百度地图控制器
    private LocationClient locationClient = null; //定位SDk的核心类
    /**
     * Null until the first fix in onReceiveLocation. While it is null, planWalkingRoute does
     * nothing and loadNetData does not start updateNavInfo.
     */
    private LatLng currentPosition; //当前位置
    private boolean firstResume;
    //是否为第一次定位
    public boolean isFirstLocation = true;

    // 路径规划
    private RoutePlanSearch routeSearch;
    /**
     * Holds the route overlay currently on the map, so a new walking result can remove it before
     * drawing the next one.
     */
    private WalkingRouteOverlay routeOverlay;

    // 是否已设置过路径
    private boolean routeFound;
    // 是否正在搜索路径
    private boolean routeSearching;

    /**
     * Guard for updateNavInfo. It is set true on the first run, so a later call from either the
     * location callback or the network callback returns at once and the recommendation is computed
     * a single time.
     */
    private boolean dataLoaded; // 是否已初始化好数据，并开始搜索路径

    /**
     * Created empty in bindView. drawParkArea adds the circle or polygon it draws here, and
     * clearOverlays removes them all from the map and empties the list.
     */
    private List<Overlay> overlays;// 有效停车区域

    /** 中部布局 */
    private RelativeLayout carPositionLayout;// 车辆位置
    private TextView recommendCarText;// 推荐使用
    private TextView carPositionText;// 车辆位置信息
    private ImageView carEnterButton;// 进入车辆位置导航按钮
    private RelativeLayout userPositionLayout;// 换车点位置
    private TextView recommendUserText;// 推荐使用
    private TextView userDistanceText;// 换车点信息
    private ImageView userEnterButton;// 进入换车点位置导航按钮
    private TextView carDistanceText;// 车辆距离换车点的距离 （底部）

    // 底部
    private RelativeLayout upLayout;// 上箭头图标
    private RelativeLayout missLayout;// 下小箭头
    private TextView navPositionText;//底部可停车位置信息
    private ImageView positionEnterButton;// 进入当前位置导航按钮
    private RelativeLayout carPosLayout;// 当前位置，拉高回去
    private LinearLayout positionLayout;// 当前位置布局
    private LinearLayout distanceLayout;// 当前位置和距离布局
    private LinearLayout navigationLayout; // 包含所有布局（方便在获取网络数据后再显示）

    // 状态
    private Marker carMarker;// 车位置标注
    /**
     * Built in updatePositions even when the car strings do not parse. In that case carLat/carLng
     * keep their previous values (0.0 on the first response) and no car marker is added when
     * hasValue rejects the strings.
     */
    private LatLng carPosition; // 车位置 经纬度
    private LatLng userPosition; // 换车点 经纬度
    /**
     * Target that positionEnterButton passes to the navigation dialog. It is assigned only by the
     * recommendation branches of updateNavInfo and stays null until that method runs.
     */
    private LatLng selectedPosition;// 选择的导航位置 经纬度
    private String carAddress;
    private double carLat;
    private double carLng;
    private double userLat;
    private double userLng;
    /**
     * Filled in updateNavInfo from the area centre fields of navData; a click on carPosLayout
     * plans a route to this point.
     */
    private double destLat; //区域中心点的纬度
    private double destLng; //区域中心点的经度

    /**
     * Marker for the user point. It is added only when hasValue accepts both user coordinates, so
     * it can stay null; showMarkerInfo and onMarkerClick compare against it by identity.
     */
    private Marker userMarker;

    /**
     * A single view is shared by both info windows. Its text is overwritten with an address just
     * before BitmapDescriptorFactory.fromView renders it into the bitmap a window shows.
     */
    private View markerView;  //标注物
    private TextView markerText;  //标注物文本

    /**
     * Cached after the first successful reverse geocode of the matching marker, so showMarkerInfo
     * can show the window again without another query.
     */
    private InfoWindow carInfoWindow;
    private InfoWindow userInfoWindow;
    /**
     * Pixel offsets computed from 50dp and 22dp in bindView. Each is passed negated as the info
     * window's y offset, which lifts the window above its marker.
     */
    private int carMarkerOffset;
    private int userMarkerOffset;
    private String userAddress;
    /**
     * Parsed with Integer.parseInt from the server radius string in updatePositions and kept
     * unchanged when that string is empty. It is the radius used by the circle containment tests
     * in updateNavInfo.
     */
    private int radius; //有效区域的半径

    //dialog
    private AlertDialog dialog;

    //请求的参数
    private String vehicleId;
    private Map<String, String> paramMap;
    /**
     * Payload of the last accepted response, null until loadNetData accepts one; planWalkingRoute
     * and onReceiveLocation check it for that reason.
     */
    private NavPositionBean.DataBean navData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = true;
        setContentView(R.layout.activity_navigation);
        setTitleBarVisibility(View.GONE);
        // bindView must come first: initMap and initLocation use mapView, and the later steps use
        // the widgets it looks up.
        bindView(null);
        // vehicleId travels inside a nested Bundle stored under the key "bundle", which is the
        // shape start() builds.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        vehicleId = bundle.getString("vehicleId"); //将上个页面传参过来的vehicleId取出来
        // The loading dialog stays up until loadNetData accepts a response and calls
        // dismissDialog.
        showDialog(this, true);
        // initMap sets baiduMap and the route listener, and initLocation then uses baiduMap. Both
        // run before the request, so the map exists when loadNetData draws markers.
        initMap();
        initLocation();
        requestNavPosition();
        MapView.setMapCustomEnable(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UserPrefs.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Releases the map view, the route search, any open navigation dialog and the location
        // client, each after a null check. The location listener is unregistered after stop so no
        // further fixes are delivered here.
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        //释放路径规划相关资源
        if (routeSearch != null) {
            routeSearch.destroy();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        //停止定位
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
        }
    }


    /**
     * 实例化地图对象
     */
    private void initMap() {
        // 百度地图自带缩放控件，必须以这种方式隐藏缩放控件
        mapView.showZoomControls(false);

        // mapView must already have been looked up by bindView, because the controller comes from
        // it.
        baiduMap = mapView.getMap();

        // 百度地图，添加标注点监听
        baiduMap.setOnMarkerClickListener(this);

        // 为地图设置加载完成监听器
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                AppLog.info("NAV", "onMapLoaded.");
            }
        });

        // 地图手势设置
        UiSettings uiSettings = baiduMap.getUiSettings();
        // Rotation and overlook gestures are off, so the map keeps its default flat orientation
        // while the user pans and zooms.
        uiSettings.setRotateGesturesEnabled(false);//禁止地图旋转的手势操作
        uiSettings.setOverlookingGesturesEnabled(false);//禁止地图俯视的手势操作

        // 初始化路径查询
        routeSearch = RoutePlanSearch.newInstance();
        // Walking results come back to onGetWalkingRouteResult on this activity; the search object
        // is destroyed in onDestroy.
        routeSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 设置上部布局的位置坐标
     */
    private void updatePositions() {
        // Called from loadNetData for each accepted response, before updateNavInfo. It parses the
        // car and user strings into carLat/carLng and userLat/userLng, replaces the previous
        // markers, publishes both positions on MyApplication and parses the area radius.
        paramMap = new HashMap<String, String>();
        // 可停车位名称
        String address = navData.getAddress();
        navPositionText.setText(address);
        String name = navData.getName();

        String vlng = navData.getVlng();//车的经度
        String vlat = navData.getVlat();//车的纬度

        // A NumberFormatException is only logged. carLat and carLng then keep their previous
        // values, and carPosition below is still built from them.
        try {
            carLat = Double.valueOf(vlat);
            carLng = Double.valueOf(vlng);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // --- 车辆位置
        carPosition = new LatLng(carLat, carLng);

        // The car marker is drawn only when hasValue accepts both strings. The old marker is
        // removed first, so repeated responses do not stack markers.
        if (hasValue(vlat) && hasValue(vlng)) {
            BitmapDescriptor bitmapCar = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location);
            MarkerOptions parkOption = new MarkerOptions().position(carPosition).icon(bitmapCar);
            if (carMarker != null) {
                carMarker.remove();
            }
            carMarker = (Marker) baiduMap.addOverlay(parkOption);

            // Opens the car's info window at once. On the first call no window is cached, so this
            // starts a reverse geocode and the window appears when the address arrives.
            showMarkerInfo(carMarker);
        }
        MyApplication.carLatLng = carPosition; //车的经纬度

        // --- 换车地点
        String mlng = navData.getMlng();//用户换车点的经度
        String mlat = navData.getMlat();//用户换车点的纬度
        // Each user coordinate is parsed only when non-empty. A missing user point therefore
        // leaves userLat/userLng at their previous values (0.0 at start), and userPosition is
        // still built from them.
        try {
            if (!TextUtils.isEmpty(mlat)) {
                userLat = Double.valueOf(mlat);
            }
            if (!TextUtils.isEmpty(mlng)) {
                userLng = Double.valueOf(mlng);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        userPosition = new LatLng(userLat, userLng);
        MyApplication.userLatLng = userPosition; //用户的经纬度

        // Same remove-then-add replacement as the car marker. The user marker gets no info window
        // here; it gets one only when clicked or selected.
        if (hasValue(mlat) && hasValue(mlng)) {
            BitmapDescriptor bitmapLoc = BitmapDescriptorFactory.fromResource(R.drawable.huanche);
            MarkerOptions parkOption = new MarkerOptions().position(userPosition).icon(bitmapLoc);
            if (userMarker != null) {
                userMarker.remove();
            }
            userMarker = (Marker) baiduMap.addOverlay(parkOption);
        }


        // The radius must be a whole-number string for parseInt; an empty string keeps the
        // previous radius.
        String radiuStr = navData.getRadius();
        if (!TextUtils.isEmpty(radiuStr)) {
            radius = Integer.parseInt(radiuStr);
        }
    }

    /**
     * 更新导航信息
     */
    private void updateNavInfo() {
        // Runs once, when both navData and currentPosition exist. It writes the walking time and
        // distance texts, draws the area, and picks which target to highlight, recommend and route
        // to.
        AppLog.debug("NAV", "initData. " + dataLoaded);

        // Both loadNetData and onReceiveLocation can call this method. The first call proceeds,
        // and any later call returns here.
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;
        // msource settles the case where both targets lie inside the area: 2 recommends the user
        // point, and any other value recommends the car.
        int msource = navData.getMsource();

        // ---- 车辆位置和距离
        double cdis = DistanceUtil.getDistance(currentPosition, carPosition);
        // Straight-line distance in metres, truncated to an int.
        int cd = new Double(cdis).intValue();
        // Walking minutes assume 60 metres per minute and are truncated, so 1500 m gives 25. Above
        // 60 minutes the value goes through AppUtils.formatMinutes instead of being printed raw;
        // for example, 5000 m gives 83.
        int ctim = new Double(cdis / 60).intValue();
        String carTime = null;
        if (ctim > 60) {
            carTime = AppUtils.formatMinutes(ctim);
        } else {
            carTime = String.valueOf(ctim);
        }
        // Under 1000 m the distance is printed in metres. Otherwise it is printed in kilometres
        // with full double precision, so 2345 m prints 2.345公里.
        if (cd < 1000) {
            carPositionText.setText("步行约" + carTime + "分钟 距离当前" + cd + "米");
        } else {
            carPositionText.setText("步行约" + carTime + "分钟 距离当前" + cd / 1000.0 + "公里");
        }
        AppLog.debug("NAV", "cdis===========" + cd + "ctim==========" + ctim);
        // ---- 换车点距离
        String mlng = navData.getMlng();//用户换车点的经度
        String mlat = navData.getMlat();//用户换车点的纬度

        // The user-point walking text and the car-to-user distance are filled only when the server
        // sent both user coordinates.
        if (!TextUtils.isEmpty(mlat) && !TextUtils.isEmpty(mlng)) {
            double udis = DistanceUtil.getDistance(currentPosition, userPosition);
            int us = new Double(udis).intValue();
            int utim = new Double(udis / 60).intValue();
            String usrTime = null;
            if (utim > 60) {
                usrTime = AppUtils.formatMinutes(utim);
            } else {
                usrTime = String.valueOf(utim);
            }
            if (us < 1000) {
                userDistanceText.setText("步行约" + usrTime + "分钟 距离当前" + us + "米");
            } else {
                userDistanceText.setText("步行约" + usrTime + "分钟 距离当前" + us / 1000.0 + "公里");
            }
            AppLog.debug("NAV", "udis===========" + us + "utim==========" + utim);
            // ---- 车辆位置距离换车点距离
            double dis = DistanceUtil.getDistance(carPosition, userPosition);
            // Same metre/kilometre split as the walking texts, but with no time shown.
            int res = new Double(dis).intValue();
            if (res < 1000) {
                carDistanceText.setText(res + "米");
            } else {
                carDistanceText.setText(res / 1000.0 + "公里");
            }
        }
        List<ListBean> list = navData.getList();//[{"longitude":"34.3234","latitude":"-11.23234"},{"longitude":"33.423","latitude":"56.3434"}]
        // 车辆位置是否在区域内
        List<LatLng> polygonLatLngs = new ArrayList<>();

        //画区域
        drawParkArea();
        // Builds the vertex list for the polygon containment test. Entries hasValue rejects are
        // dropped, the same filter drawParkArea applies to the polygon it draws.
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                String latitude = list.get(j).getLatitude();//每个顶点的纬度
                String longitude = list.get(j).getLongitude();//每个顶点的经度
                if (hasValue(latitude) && hasValue(longitude)) {
                    //将每个顶点的坐标放入list
                    polygonLatLngs.add(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)));
                }
            }
        }

        //先看车是否在区域内
        String latitude = navData.getLatitude();//中心点纬度
        String longitude = navData.getLongitude();//中心点经度
        double lat = 0;
        double lng = 0;
        // The centre for the circle test comes from navData's own latitude and longitude, and each
        // defaults to 0.0 when empty.
        if (!TextUtils.isEmpty(latitude)) {
            lat = Double.valueOf(latitude);
        }
        if (!TextUtils.isEmpty(longitude)) {
            lng = Double.valueOf(longitude);
        }
        LatLng centerLatLng = new LatLng(lat ,lng); //中心点
        destLat = lat; //当前位置栏导航到区域中心点
        destLng = lng;
        String parktype = navData.getParktype();//停车区域类型：1圆形，其他为多边形

        //区域的坐标、中心点、半径
        boolean circleContainsCar = SpatialRelationUtil.isCircleContainsPoint(centerLatLng, radius, carPosition);
        boolean circleContainsUser = SpatialRelationUtil.isCircleContainsPoint(centerLatLng, radius, userPosition);
        boolean isContainsCar = SpatialRelationUtil.isPolygonContainsPoint(polygonLatLngs, carPosition);
        boolean isContainsUser = SpatialRelationUtil.isPolygonContainsPoint(polygonLatLngs, userPosition);
        // Decision table, the same for circle and polygon. Only the car inside picks the car; only
        // the user point inside picks the user point. Both inside lets msource 2 pick the user
        // point, and otherwise the car. Neither inside routes to the car with both recommend
        // labels hidden. The chosen panel gets bg_nav_checked and the daohangcopy icon; the other
        // gets trans_white and daohangcopy2.
        if (!TextUtils.isEmpty(mlat) && !TextUtils.isEmpty(mlng)) {
            // Only the exact string "1" selects the circle tests; any other parktype, including an
            // empty one, uses the polygon tests.
            if (TextUtils.equals(parktype, "1")) {//圆形
                if (circleContainsCar && !circleContainsUser) {//在圆形区域内(好车)
                    // planWalkingRoute only starts an asynchronous search, so the panel updates
                    // below happen before any route is drawn.
                    planWalkingRoute(carLat, carLng);
                    selectedPosition = carPosition;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    recommendCarText.setVisibility(View.VISIBLE);
                    recommendUserText.setVisibility(View.GONE);
                    carEnterButton.setImageResource(R.drawable.daohangcopy);
                    userEnterButton.setImageResource(R.drawable.daohangcopy2);
                } else if (!circleContainsCar && circleContainsUser) {//在圆形区域内(好车点)
                    planWalkingRoute(userLat, userLng);
                    selectedPosition = userPosition;
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    recommendUserText.setVisibility(View.VISIBLE);
                    recommendCarText.setVisibility(View.GONE);
                    userEnterButton.setImageResource(R.drawable.daohangcopy);
                    carEnterButton.setImageResource(R.drawable.daohangcopy2);
                } else if (circleContainsCar && circleContainsUser) {//(车,车点)都在圆形区域内
                    if (2 == msource) {//服务端给的推荐显示，都在圆形里，但服务端推荐车点
                        planWalkingRoute(userLat, userLng);
                        selectedPosition = userPosition;
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        recommendUserText.setVisibility(View.VISIBLE);
                        recommendCarText.setVisibility(View.GONE);
                        userEnterButton.setImageResource(R.drawable.daohangcopy);
                        carEnterButton.setImageResource(R.drawable.daohangcopy2);
                    } else {//服务端给的推荐显示，都在圆形里，但服务端推荐车辆位置
                        planWalkingRoute(carLat, carLng);
                        selectedPosition = carPosition;
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        recommendCarText.setVisibility(View.VISIBLE);
                        recommendUserText.setVisibility(View.GONE);
                        carEnterButton.setImageResource(R.drawable.daohangcopy);
                        userEnterButton.setImageResource(R.drawable.daohangcopy2);
                    }
                } else if (!circleContainsCar && !circleContainsUser) {
                    planWalkingRoute(carLat, carLng);
                    selectedPosition = carPosition;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    recommendCarText.setVisibility(View.GONE);
                    recommendUserText.setVisibility(View.GONE);
                    carEnterButton.setImageResource(R.drawable.daohangcopy);
                    userEnterButton.setImageResource(R.drawable.daohangcopy2);
                }
            } else {
                // Polygon branch, mirroring the circle branch case by case with the polygon
                // containment results.
                if (isContainsCar && !isContainsUser) {//在多边形区域内(好车)
                    planWalkingRoute(carLat, carLng);
                    selectedPosition = carPosition;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    recommendCarText.setVisibility(View.VISIBLE);
                    recommendUserText.setVisibility(View.GONE);
                    carEnterButton.setImageResource(R.drawable.daohangcopy);
                    userEnterButton.setImageResource(R.drawable.daohangcopy2);
                } else if (!isContainsCar && isContainsUser) {//在多边形区域内(好车点)
                    planWalkingRoute(userLat, userLng);
                    selectedPosition = userPosition;
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    recommendUserText.setVisibility(View.VISIBLE);
                    recommendCarText.setVisibility(View.GONE);
                    userEnterButton.setImageResource(R.drawable.daohangcopy);
                    carEnterButton.setImageResource(R.drawable.daohangcopy2);
                } else if (isContainsCar && isContainsUser) {//(车,车点)都在多边形区域内
                    if (2 == msource) {//服务端给的推荐显示，都在多边形里，但服务端推荐车点
                        planWalkingRoute(userLat, userLng);
                        selectedPosition = userPosition;
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        recommendUserText.setVisibility(View.VISIBLE);
                        recommendCarText.setVisibility(View.GONE);
                        userEnterButton.setImageResource(R.drawable.daohangcopy);
                        carEnterButton.setImageResource(R.drawable.daohangcopy2);
                    } else {//服务端给的推荐显示，都在多边形里，但服务端推荐车辆位置
                        planWalkingRoute(carLat, carLng);
                        selectedPosition = carPosition;
                        carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                        userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                        recommendCarText.setVisibility(View.VISIBLE);
                        recommendUserText.setVisibility(View.GONE);
                        carEnterButton.setImageResource(R.drawable.daohangcopy);
                        userEnterButton.setImageResource(R.drawable.daohangcopy2);
                    }
                } else if (!isContainsCar && !isContainsUser) {
                    planWalkingRoute(carLat, carLng);
                    selectedPosition = carPosition;
                    carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
                    userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
                    recommendCarText.setVisibility(View.GONE);
                    recommendUserText.setVisibility(View.GONE);
                    carEnterButton.setImageResource(R.drawable.daohangcopy);
                    userEnterButton.setImageResource(R.drawable.daohangcopy2);
                }
            }
        } else {//没有给换车点
            // 预设值
            planWalkingRoute(carLat, carLng);
            // Without a user point, its panel and the car-to-user distance row are hidden, and the
            // car is highlighted, recommended and routed to.
            userPositionLayout.setVisibility(View.GONE);
            distanceLayout.setVisibility(View.GONE);

            selectedPosition = carPosition;
            // 设置车辆位置选中
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            // 设置菜单推荐
            recommendCarText.setVisibility(View.VISIBLE);

            carEnterButton.setImageResource(R.drawable.daohangcopy);
        }
    }

    /**
     * 逆编码标注物地址
     *
     * @param marker
     */
    private void reverseGeocodeMarker(final Marker marker) {
        // 初始化解码搜索
        GeoCoder geoCoder = GeoCoder.newInstance();

        // 查询逆地址
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(marker.getPosition());
        // Each call creates its own GeoCoder, which is destroyed inside the listener once the
        // reverse result has been handled.
        geoCoder.reverseGeoCode(option);

        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            // 地理编码
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            // 逆地理编码
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On success the address is written into the shared markerText before the window
                // is built, so the rendered bitmap carries this marker's address.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (markerText != null) {
                        markerText.setText(result.getAddress());// 反地理编码的解析结果
                    }
                    //显示车图片上的信息窗
                    if (carMarker == marker) {
                        // The address and the window are cached for showMarkerInfo. The window
                        // sits carMarkerOffset pixels above the car marker.
                        carAddress = result.getAddress();
                        carInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(markerView), marker.getPosition(), -carMarkerOffset, null);
                        baiduMap.showInfoWindow(carInfoWindow);
                        //显示车换点图片上的信息窗
                    } else if (userMarker == marker) {
                        // Same caching for the user point, with the smaller userMarkerOffset.
                        userAddress = result.getAddress();
                        userInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(markerView), marker.getPosition(), -userMarkerOffset, null);
                        baiduMap.showInfoWindow(userInfoWindow);
                    }
                } else {
                    // On failure the shared text is cleared and no window is shown or cached, so
                    // the next showMarkerInfo for this marker geocodes again.
                    if (markerText != null) {
                        markerText.setText("");
                    }
                }
                // 逆地址已返回，释放解码搜索
                geoCoder.destroy();
            }

        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true to report the click as handled.
        showMarkerInfo(marker);
        return true;
    }

    /**
     * 显示标注信息
     *
     * @param marker
     */
    private void showMarkerInfo(Marker marker) {
        // Markers other than carMarker and userMarker, and a null marker, are ignored.
        if (marker != null) {
            if (carMarker == marker) {
                // The car window is reused only when both the window and its address are cached;
                // the user window needs only the window. Otherwise a reverse geocode builds the
                // window and shows it when the result arrives.
                if (carInfoWindow == null || TextUtils.isEmpty(carAddress)) {
                    reverseGeocodeMarker(marker);
                } else {
                    markerText.setText(carAddress);
                    baiduMap.showInfoWindow(carInfoWindow);
                }
            } else if (userMarker == marker) {
                if (userInfoWindow == null) {
                    reverseGeocodeMarker(marker);
                } else {
                    markerText.setText(userAddress);
                    baiduMap.showInfoWindow(userInfoWindow);
                }
            }
        }

    }

    /**
     * 绘制有效停车区域
     */
    public void drawParkArea() {
        // clearOverlays empties overlays, so the area is redrawn from the current navData on each
        // call.
        clearOverlays();

        if (overlays.isEmpty()) {
            List<ListBean> regionBeans = navData.getList();
            String regionType = navData.getParktype();

            // 圆形
            if ("1".equals(regionType)) {
                // Circle type "1" uses the navData radius (0 when hasValue rejects it) and the
                // first list entry as the centre.
                String regionRadius = navData.getRadius();
                double radius = Double.valueOf(hasValue(regionRadius) ? navData.getRadius() : "0");
                // 中心点
                if (regionBeans != null && regionBeans.size() > 0) {
                    ListBean region = regionBeans.get(0);
                    double latitude = 0;
                    double longitude = 0;
                    try {
                        // 经纬度都解析成功后才使用纬度
                        double parsedLatitude = Double.valueOf(region.getLatitude());// 纬度
                        longitude = Double.valueOf(region.getLongitude());// 经度
                        latitude = parsedLatitude;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // If either coordinate fails to parse, both stay 0.0 and the circle is centred
                    // at (0, 0).
                    LatLng center = new LatLng(latitude, longitude);

                    // 区域
                    CircleOptions circleOpts = new CircleOptions().fillColor(getResources().getColor(R.color.map_park_air)).center(center)
                            .stroke((new Stroke(2, getResources().getColor(R.color.main_color)))).radius((int) radius);
                    // 缓存覆盖物
                    overlays.add(baiduMap.addOverlay(circleOpts));
                }
            }
            // 多边形区域
            else if ("2".equals(regionType) || "3".equals(regionType)) {
                // 检查区域Bean
                if (regionBeans != null && regionBeans.size() > 0) {
                    // Polygon types "2" and "3" use every list entry in order as a vertex,
                    // skipping entries hasValue rejects. Any other parktype draws nothing.
                    List<LatLng> points = new ArrayList<>();
                    double latitude = 0;
                    double longitude = 0;
                    String lat = null;
                    String lng = null;
                    // 取出区域坐标
                    for (int i = 0; i < regionBeans.size(); i++) {
                        ListBean region = regionBeans.get(i);
                        lat = region.getLatitude();// 纬度
                        lng = region.getLongitude();// 经度
                        if (hasValue(lat) && hasValue(lng)) {
                            latitude = Double.parseDouble(lat);
                            longitude = Double.parseDouble(lng);
                            points.add(new LatLng(latitude, longitude));
                        }
                    }

                    // 区域
                    PolygonOptions polygonOpts = new PolygonOptions().points(points)
                            .stroke((new Stroke(2, getResources().getColor(R.color.main_color)))).fillColor(getResources().getColor(R.color.map_park_air));

                    // 缓存覆盖物
                    overlays.add(baiduMap.addOverlay(polygonOpts));
                }
            }
        }
    }

    /**
     * Removes every cached area overlay from the map and empties the list; with an empty list it
     * does nothing.
     */
    public void clearOverlays() {
        if (!overlays.isEmpty()) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }
            overlays.clear();
        }
    }

    /**
     * Sends the nav-position request for vehicleId. The response arrives in loadNetData carrying
     * the flag R.layout.activity_navigation passed here, which is how loadNetData recognises it.
     */
    private void requestNavPosition() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("vehicleId", vehicleId);
        AppLog.debug("NAV", "VEHICLE_ID==========" + vehicleId);
        // The token is put after vehicleId, so the map handed to RequestSigner.sign together with
        // the endpoint path already holds that parameter.
        map.put("token", RequestSigner.sign("/carRental/navPosition", map));
        new GetNavPositionModel(this, map, R.layout.activity_navigation);
    }

    //启动导航界面，传入vehicleId用于请求数据
    public static final void start(Activity activity, String vehicleId) {
        // Wraps vehicleId in a nested Bundle under "bundle", the shape onCreate unpacks.
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, NavigationActivity.class);
        bundle.putString("vehicleId", vehicleId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onBaseInit() {
        super.onBaseInit();
    }

    /**
     * 绑定View
     */
    @Override
    public void bindView(View view) {
        // Besides looking up views, this creates markerView, the overlays list and the info-window
        // pixel offsets, all of which later methods expect to exist.
        super.bindView(view);

        // Inflated without a parent because it is only rendered into info-window bitmaps and is
        // never added to the layout.
        markerView = LayoutInflater.from(this).inflate(R.layout.map_marker_navigation, null); // 标注
        markerText = (TextView) markerView.findViewById(R.id.marker_text_value);
        titleText = (TextView) findViewById(R.id.tv_title_top);
        titleText.setText(getString(R.string.text_navigation));
        backButton = (ImageView) findViewById(R.id.iv_back);
        mapView = (MapView) findViewById(R.id.mapView);

        // 缩放控件不显示
        View zoom = mapView.getChildAt(1);
        // Child index 1 of the MapView is hidden only if it is an ImageView or a ZoomControls; any
        // other child at that index is left visible.
        if (zoom != null && (zoom instanceof ImageView || zoom instanceof ZoomControls)) {
            zoom.setVisibility(View.INVISIBLE);
        }

        // 停车区域 覆盖物
        overlays = new ArrayList<Overlay>();
        // 返回监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        carPositionLayout = (RelativeLayout) findViewById(R.id.rl_car_position);//车辆位置布局
        recommendCarText = (TextView) findViewById(R.id.tv_tuijian_car);//车位置推荐使用
        carPositionText = (TextView) findViewById(R.id.tv_car_position);//车位置步行的时间/距离
        carEnterButton = (ImageView) findViewById(R.id.iv_enter_car);//车位置绿色导航
        userPositionLayout = (RelativeLayout) findViewById(R.id.rl_user_position);//换车点布局
        recommendUserText = (TextView) findViewById(R.id.tv_tuijian_user);//换车点推荐
        userDistanceText = (TextView) findViewById(R.id.tv_user_position); //用户步行时间距离
        userEnterButton = (ImageView) findViewById(R.id.iv_enter_user);//用户位置绿色导航
        carDistanceText = (TextView) findViewById(R.id.tv_car_distance);//车辆位置和用户位置的距离

        upLayout = (RelativeLayout) findViewById(R.id.rl_up);//向上的箭头布局
        missLayout = (RelativeLayout) findViewById(R.id.rl_miss);// 下小箭头
        navPositionText = (TextView) findViewById(R.id.tv_nav_position);//底部可停车位置信息-》车位名
        positionEnterButton = (ImageView) findViewById(R.id.iv_enter_position);//当前位置绿色导航
        carPosLayout = (RelativeLayout) findViewById(R.id.rl_car_pos);//当前位置布局
        positionLayout = (LinearLayout) findViewById(R.id.ll_position);//底部显示可停车位置布局
        distanceLayout = (LinearLayout) findViewById(R.id.ll_cu_dis);//当前位置和距离布局
        // Wraps the whole navigation panel, which becomes visible only when loadNetData accepts a
        // response.
        navigationLayout = (LinearLayout) findViewById(R.id.ll_navigation);

        //绿色导航点击监听
        userEnterButton.setOnClickListener(this);
        // All eight clickable views share this activity as their listener, and onClick tells them
        // apart by identity.
        carEnterButton.setOnClickListener(this);
        carPositionLayout.setOnClickListener(this);
        userPositionLayout.setOnClickListener(this);
        upLayout.setOnClickListener(this);
        missLayout.setOnClickListener(this);
        carPosLayout.setOnClickListener(this);
        positionEnterButton.setOnClickListener(this);

        // 信息窗相对标注的偏移（dp 转 px）
        carMarkerOffset = (int) (50 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()) + 0.5f);
        // dp to px with rounding: at density 3.0, 50dp gives (int)(150 + 0.5) = 150 px and 22dp
        // gives (int)(66 + 0.5) = 66 px.
        userMarkerOffset = (int) (22 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public void loadNetData(Object data, int flag) {
        // Only the response tagged with the flag passed in requestNavPosition is handled.
        if (flag == R.layout.activity_navigation) {
            final NavPositionBean navPositionBean = (NavPositionBean) data;
            AppLog.debug("NAV", "navPositionBean========" + navPositionBean);
            // Only a response whose code is "10000" updates the screen. For any other code the
            // panel stays hidden and this method does not dismiss the loading dialog.
            if (navPositionBean.getCode().equals("10000")) {
                navigationLayout.setVisibility(View.VISIBLE);
                dismissDialog();
                navData = navPositionBean.getData();
                // updatePositions runs for every accepted response, but updateNavInfo runs here
                // only if a fix already exists; otherwise onReceiveLocation starts it.
                updatePositions();
                if (currentPosition != null) {
                    updateNavInfo();
                }
            }
        }
    }


    // 初始化定位相关的代码：1.开启允许定位 2.定位初始化参数设置 3.开始定位　4.实现BDLocationListener接口　
    private void initLocation() {
        // 开启允许定位
        baiduMap.setMyLocationEnabled(true);

        // 初始化百度定位
        locationClient = new LocationClient(getApplicationContext());
        // 设置定位监听
        locationClient.registerLocationListener(this);

        // 配置定位SDK参数：高精度定位模式
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with bd09ll coordinates, the system the map SDK draws in, so fixes
        // can be compared with map positions directly.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 坐标类型：百度经纬度坐标bd09ll
        option.setCoorType("bd09ll");
        // 打开GPS
        option.setOpenGps(true);
        // A scan span of 0 requests a single fix, and onReceiveLocation also ignores every
        // callback after the first.
        option.setScanSpan(0);// 扫描间隔为0：只定位一次
        //开启地址编码信息
        option.setIsNeedAddress(true);
        // 不按GPS频率输出定位结果
        option.setLocationNotify(false);
        // 设置定位参数
        locationClient.setLocOption(option);
        // 开始定位
        locationClient.start();
    }

    /**
     * 定位结果回调，只处理第一次定位
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        AppLog.info("NAV", "onReceiveLocation.");

        if (bdLocation != null) {
            // Only the first non-null fix is used. The flag is cleared before anything else, so
            // later callbacks fall through.
            if (isFirstLocation) {
                isFirstLocation = false;

                currentPosition = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                MyApplication.currentLatLng = currentPosition;
                // 构造定位数据
                MyLocationData data = new MyLocationData.Builder()
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                // 设置定位数据
                baiduMap.setMyLocationData(data);

                // 设置我的定位图标
                BitmapDescriptor currentLoc = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
                // NORMAL mode with direction enabled draws the fix with the dingwei icon.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, currentLoc);
                baiduMap.setMyLocationConfiguration(config);

                // 设置缩放级别，并定位到当前位置
                float zoom = 15.0f;
                // Centres the map on the fix at zoom 15; a later route result changes the view
                // again through zoomToSpan.
                MapStatus status =
                        new MapStatus.Builder()
                                .target(currentPosition)
                                .zoom(zoom).build();
                MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newMapStatus(status);
                baiduMap.setMapStatus(mapUpdate);

                //数据已加载时更新导航信息
                if (navData != null && carPosition != null && userPosition != null) {
                    // Starts updateNavInfo only when a response has already been processed;
                    // updatePositions assigns carPosition and userPosition on every run.
                    updateNavInfo();
                }
            }
        }
    }

    /**
     * 查找从当前位置到目的座位的路径
     *
     * @param destLat 目的位置纬度
     * @param destLng 目的位置经度
     */
    protected void planWalkingRoute(double destLat, double destLng) {
        // Does nothing without both a fix and nav data. Otherwise the search result arrives
        // asynchronously in onGetWalkingRouteResult, and each drawn result replaces the route
        // drawn before it.
        if (currentPosition != null && navData != null) {
            //组织起始和终点，直接用经纬度
            PlanNode startNode = PlanNode.withLocation(currentPosition);//起点 当前位置
            LatLng latLng = new LatLng(destLat, destLng);
            PlanNode endNode = PlanNode.withLocation(latLng);//终点
            double distance = DistanceUtil.getDistance(currentPosition, latLng);

            // 直线距离超过 200 km 时不查询
            if (distance > 2e5) {
                // 2e5 m is 200 km. Beyond that no search is made, the previous route stays on the
                // map and both route flags are set as if finished; for example, 250000 m logs
                // 250.0km.
                AppLog.warn(TAG, "getDrivePlan. Too far, walking distance is " + distance / 1e3 + "km.");

                routeSearching = false;
                routeFound = true;
            } else {
                //进行步行路线搜索
                AppLog.debug("NAV", "开始" + startNode.getLocation().latitude + "——" + startNode.getLocation().longitudeE6 + ":结束" + endNode.getLocation().latitude + "——" + endNode.getLocation().longitudeE6 + ", " + Thread.currentThread().getName());
                // Uses the shared routeSearch created in initMap, whose listener is this activity.
                routeSearch.walkingSearch(new WalkingRoutePlanOption().from(startNode).to(endNode));
            }
        }

    }

    // ============================  路径规划监听   ===========================

    // 步行规划
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
        // Any result whose error is not RESULT_NOT_FOUND is treated as usable, but drawing still
        // needs a non-empty route list.
        if (result != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != result.error) {
            routeFound = true;
            AppLog.info("NAV", "onGetWalkingRouteResult. result.getRouteLines() " + result.getRouteLines());
            // 只处理第一条路线
            List<WalkingRouteLine> routeLines = result.getRouteLines();

            if (routeLines != null && routeLines.size() > 0) {
                // The old overlay is removed only when there is a new line to draw, so an empty or
                // failed search leaves the last route visible.
                if (routeOverlay != null) {
                    routeOverlay.removeFromMap();
                }

                WalkingRouteLine routeLine = routeLines.get(0);
                // A new overlay is built for the first route line only, and zoomToSpan then fits
                // the camera to it.
                routeOverlay = new WalkingRouteOverlay(baiduMap);
                routeOverlay.setData(routeLine);
                routeOverlay.addToMap();
                // 地图缩放至合适视角
                routeOverlay.zoomToSpan();
            }
        } else {
            AppLog.debug("NAV", "onGetWalkingRouteResult. error");
        }
        // 完成规划
        routeSearching = false;
    }

    /**
     * Only walking searches are issued in this activity, so the other route callbacks have nothing
     * to handle.
     */
    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    // ============================= 点击事件 ===========================

    @Override
    public void onClick(View v) {
        // The two enter buttons open the map-app dialog for their own fixed target, from
        // currentPosition.
        if (v == carEnterButton) {//车位置绿色导航按钮
            // 弹出对话框，显示百度地图，高德地图，无地图
            showNavigationDialog(currentPosition, carPosition);
        } else if (v == userEnterButton) {
            // 弹出对话框，显示百度地图，高德地图，无地图
            showNavigationDialog(currentPosition, userPosition);
        } else if (v == upLayout) {
            // upLayout and missLayout swap visibility with positionLayout to expand and collapse
            // the bottom position panel.
            upLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.VISIBLE);
        } else if (v == missLayout) {
            positionLayout.setVisibility(View.GONE);
            upLayout.setVisibility(View.VISIBLE);
        } else if (v == carPositionLayout) {
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
            carPosLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
            carEnterButton.setImageResource(R.drawable.daohangcopy);
            userEnterButton.setImageResource(R.drawable.daohangcopy2);
            positionEnterButton.setImageResource(R.drawable.daohangcopy2);
            // Closes any open info window before showing the car's, which may first need a reverse
            // geocode.
            baiduMap.hideInfoWindow();
            showMarkerInfo(carMarker);
            planWalkingRoute(carLat, carLng);
        } else if (v == userPositionLayout) {
            userPositionLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
            carPosLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
            userEnterButton.setImageResource(R.drawable.daohangcopy);
            carEnterButton.setImageResource(R.drawable.daohangcopy2);
            positionEnterButton.setImageResource(R.drawable.daohangcopy2);
            // Same selection change as the car panel, applied to the user point.
            baiduMap.hideInfoWindow();
            showMarkerInfo(userMarker);
            planWalkingRoute(userLat, userLng);
        } else if (v == carPosLayout) {//当前位置，拉高回去
            // 先把信息窗给关闭
            baiduMap.hideInfoWindow();
            carPosLayout.setBackgroundColor(getResources().getColor(R.color.bg_nav_checked));
            userPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
            carPositionLayout.setBackgroundColor(getResources().getColor(R.color.trans_white));
            positionEnterButton.setImageResource(R.drawable.daohangcopy);
            userEnterButton.setImageResource(R.drawable.daohangcopy2);
            carEnterButton.setImageResource(R.drawable.daohangcopy2);
            // carPosLayout highlights itself and routes to the area centre that updateNavInfo
            // stored in destLat/destLng.
            planWalkingRoute(destLat, destLng);
        } else if (v == positionEnterButton) {
            // Uses selectedPosition, the target chosen by the recommendation in updateNavInfo.
            showNavigationDialog(currentPosition, selectedPosition);
        }
    }

    private void showNavigationDialog(final LatLng begin, final LatLng end) {
        // Builds the chooser from R.layout.dialog and keeps the dialog in the field so onDestroy
        // can dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(NavigationActivity.this);
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        builder.setView(view);
        LinearLayout havemap = (LinearLayout) view.findViewById(R.id.ll_havemap);
        TextView baidu = (TextView) view.findViewById(R.id.tv_baidu);
        TextView gaode = (TextView) view.findViewById(R.id.tv_gaode);
        TextView nomap = (TextView) view.findViewById(R.id.tv_nomap);
        TextView btn_left = (TextView) view.findViewById(R.id.btn_left);
        dialog = builder.create();
        // If any of the three packages is installed, the app list is shown, with each of the two
        // buttons visible only when its own package is present. With none installed, the list is
        // replaced by the no-map text.
        if (isAppInstalled(this, "com.baidu.BaiduMap") || isAppInstalled(this, "com.autonavi.minimap") || isAppInstalled(this, "com.tencent.tencentmap")) {
            // 判断是否有百度地图、高德地图
            if (isAppInstalled(this, "com.baidu.BaiduMap")) {
                baidu.setVisibility(View.VISIBLE);
            } else {
                baidu.setVisibility(View.GONE);
            }
            if (isAppInstalled(this, "com.autonavi.minimap")) {
                gaode.setVisibility(View.VISIBLE);
            } else {
                gaode.setVisibility(View.GONE);
            }
        } else {
            havemap.setVisibility(View.GONE);
            nomap.setVisibility(View.VISIBLE);
        }
        // The Baidu button passes the end point unchanged, while the other button converts it with
        // CoordinateUtils inside openAmapNavi.
        baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("即将用百度地图打开导航");
                openBaiduMap(end);
            }
        });
        gaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("即将用高德地图打开导航");
                AppLog.debug("TAG", "============" + end);
                openAmapNavi(end);
            }
        });
        // btn_left only dismisses the dialog; choosing a map app launches it without dismissing
        // the dialog here.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 判断手机是否安装指定包名的应用
    private boolean isAppInstalled(Context context, String packagename) {
        // Scans the full installed-package list on every call, and showNavigationDialog calls this
        // up to five times each time it opens.
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        List list = new ArrayList();
        if (paklist != null) {
            for (int i = 0; i < paklist.size(); i++) {
                String pak = paklist.get(i).packageName;

                list.add(pak);
            }
        }
        boolean containspak = false;

        // Exact, case-sensitive match on the package name.
        containspak = list.contains(packagename);
        if (containspak) {
            return true;
        } else {
            return false;
        }

    }


    private void openBaiduMap(LatLng end) {
        Intent intent = new Intent();
        try {
            intent.setData(Uri.parse("baidumap://map/direction?" + "destination=" + end.latitude + "," + end.longitude + "&mode=walking"));
            AppLog.debug("NAV", "lat============" + end.latitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    private void openAmapNavi(LatLng end) {
        // toAmapCoordinates returns the converted latitude in d[0] and longitude in d[1], matching
        // the lat and lon query values built below.
        double[] d = CoordinateUtils.toAmapCoordinates(end.latitude, end.longitude);
        Intent intent = null;
        try {
            intent = Intent.getIntent("androidamap://navi?sourceApplication=amap&poiname= &lat=" + d[0] + "&lon=" + d[1] + "&dev=0");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }


}
