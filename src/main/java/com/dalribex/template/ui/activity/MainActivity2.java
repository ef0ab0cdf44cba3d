/*
 * Drives the car-rental home screen: a map with the user's location and park or car markers, a
 * drawer with member details and links, and a sliding panel, with most map drawing handed to a
 * shared MapController. Each server call builds a RequestMap, mostly signed by RequestSigner, and
 * passes it to a model object with a numeric request code. loadNetData switches on that code and
 * often starts the next call, as one-key rent (4) leads to the city lookup (65568) and then the
 * rentable cars (17). Location fixes, EventBus posts and lifecycle callbacks all read and write
 * shared fields such as shareCity, parkList, canRentCars and refreshState.
 */
package com.dalribex.template.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.adapter.ParkListAdapter;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.bean.CanRentCarsBean;
import com.dalribex.template.bean.CarImage;
import com.dalribex.template.bean.FindParkinglotNewBean;
import com.dalribex.template.bean.GetCanCarListBean;
import com.dalribex.template.bean.GetMapCarListBean;
import com.dalribex.template.bean.GpsCityBean;
import com.dalribex.template.bean.IsCompanyBean;
import com.dalribex.template.bean.MemberActionBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OpenParkBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.ParkImage;
import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.city.CityStore;
import com.dalribex.template.fragment.AdversimentDialog;
import com.dalribex.template.map.MapController;
import com.dalribex.template.model.AdveriseModel;
import com.dalribex.template.model.FindParkinglotNewModel;
import com.dalribex.template.model.GetCanRentCarsModel;
import com.dalribex.template.model.GetRecomondCarListModel;
import com.dalribex.template.model.GpsModel;
import com.dalribex.template.model.IsCompanyModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OneKeyRentNewModel;
import com.dalribex.template.model.OrderModel;
import com.dalribex.template.prefs.ParkCache;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.ActivityAnimationDialog;
import com.dalribex.template.utils.MemberActionHandler;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.permissions.helper.PermissionCallback;
import com.permissions.helper.PermissionManager;
import com.spi.library.AppConfig;
import com.spi.library.Activity.SPIBaseActivity;
import com.spi.library.dialog.CommonDialog;
import com.spi.library.util.AppLog;
import com.spi.library.util.AppManager;
import com.spi.library.util.JsonUtil;
import com.spi.library.view.animation.animation.ObjectAnimator;
import com.dalribex.template.widget.SlidingUpPanelLayout;

import commonlibrary.base.ImageConfig;
import commonlibrary.base.NetErrorListener;
import commonlibrary.net.NetCallback;
import commonlibrary.event.EventBus;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is the callback target for its own requests. NetCallback's loadNetData receives
 * each parsed reply with the request code that was given to the model, and NetErrorListener's
 * onNetError receives failures under the same code. BDLocationListener's onReceiveLocation
 * receives the periodic fixes from the LocationClient set up in initLocation. As the
 * View.OnClickListener, it routes drawer rows and map icons through the shared onClick by view id.
 */
public class MainActivity2 extends HomeBaseActivity implements View.OnClickListener, BDLocationListener, NetErrorListener, NetCallback {
    private static final String TAG = MainActivity2.class.getSimpleName();
    /**
     * Set by the first back press in handleBackPress and cleared two seconds later by message 111
     * on the handler; a second back press while it is true exits the app.
     */
    private boolean backPressed;
    private Menu optionsMenu;
    public FrameLayout refreshMapDataLayout;
    private Toolbar toolbar;
    public SlidingUpPanelLayout slidingPanel;
    private TextView addressText;
    private ShareCityBean shareCity;
    private DrawerLayout drawerLayout;
    private LinearLayout drawLayoutParent;
    private LinearLayout memberAccountLayout;
    private LinearLayout couponLayout;
    private LinearLayout orderLayout;
    private CircleImageView portraitImage;
    private LinearLayout settingLayout;
    private LinearLayout websiteLetterLayout;
    private ImageView unreadMsgImage;
    private TextView unreadText;
    private TextView userCallText;
    private LinearLayout guideLayout;
    public LinearLayout recommendNearbyLayout;
    private ListView cityParkListView;
    private String selectedParkId;
    private TextView testText;
    private TextView nicknameText;
    private TextView userTypeText;
    private LinearLayout inviteFriendsLayout;
    public ImageButton showLocationButton;
    private ImageButton refreshLocButton;
    private LatLng targetLatLng;
    /**
     * Passed to MapController.showNearestCar: the plain one-key rent button sets it to 0, and
     * choosing a park from the recommended list sets it to 1.
     */
    private int rentType;
    /**
     * Starts at 0 and is set to 1 by the PoiInfo and park events; while it is nonzero,
     * refreshMemberView stops requesting member info. Nothing in this class sets it back to 0.
     */
    private int fromParkClick;
    private MapView mapView;
    private BaiduMap baiduMap;
    private BitmapDescriptor locationIcon;
    private MyLocationConfiguration myLocationConfig;
    private List<CanRentCarsBean.DataBean> canRentCars;
    private String newCityId;
    private String imageUrl;
    public ImageView rentalCarImage;
    public ImageView carImage;
    public TextView carInfoText;
    public TextView orderStatusText;
    public TextView priceText;
    public RelativeLayout hasOrderLayout;
    public RelativeLayout itemLayout;
    public FrameLayout mapContentLayout;
    public RelativeLayout mapViewLayout;
    public ImageView closeMapButton;
    public ImageView selectedPositionImage;
    public LinearLayout bottomLocLayout;
    public LinearLayout addressLayout;
    /**
     * Lets onReceiveLocation move the camera and seed MapController.centerLatLng on the first fix
     * only; later fixes just move the location dot.
     */
    private boolean firstLocate = true;
    /**
     * Tracks whether the park overlay is showing, so the eye icon click in onClick knows which way
     * to toggle.
     */
    private boolean eyeOpen = true;
    /**
     * Parks shown in the recommended list. Item clicks index into it by position, so it must hold
     * the same list that showParkList gave the adapter.
     */
    private List<OpenParkBean.DataBean> openParks = new ArrayList<>();
    /**
     * Set to 1 while a manual refresh from the refresh button waits for the rentable-car reply
     * (code 17), otherwise 0. Case 17 reads it to stop the spinning icon on both success and
     * failure, and refreshSwitch resets it.
     */
    private int refreshState = 0;
    private List<GetMapCarListBean.DataBean.ParkingListBean> parkingList = new ArrayList<>();
    private LocationClient locationClient = null;
    /**
     * Parks of the current city from the park-lot reply (case 1); drawn as park markers whenever
     * the map zoom is at or below 15.97.
     */
    List<FindParkinglotNewBean.DataBean> parkList = null;
    /**
     * Handles message 111, which is posted two seconds after a first back press, to clear
     * backPressed. The same handler also runs the delayed runnables used throughout the class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    backPressed = false;
                    break;
            }
        }
    };

    /**
     * Order matters here. bindView assigns toolbar and mapView, so it must run before
     * setSupportActionBar and initMap. initMap assigns baiduMap, which MapController.setBaiduMap
     * and initLocation both read. The open-order check (loadOrderList with code 5) is sent early
     * so that an unfinished order can redirect away from this screen. The automatic advertisement
     * popup is skipped when the starting intent has notShowAdverise set to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SetStatusBarColor();
        }
        setContentView(R.layout.fragment_basehome_rental_new);
        bindView(null);

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);

        loadOrderList(5);
        Intent intent = getIntent();
        boolean noAd = intent.getBooleanExtra("notShowAdverise", false);
        if (!noAd) {
            loadAdvertise(false);
        }
        initMap();
        mapController = MapController.getInstance(this);
        mapController.setBaiduMap(baiduMap);
        mapController.setEnabled(false);
        mapController.initListeners();
        mapController.init();
        initLocation();
        MapView.setMapCustomEnable(true);
    }

    /**
     * Hides the built-in zoom controls and moves the logo to the bottom right. Once the map has
     * loaded, it fetches the park lots of the city that CityStore resolves from the current
     * shareCity; an empty id sends nothing. Case 1 of loadNetData handles the reply.
     */
    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                AppLog.info(TAG, "onMapLoaded.");
                String cityId = CityStore.getInstance().getCityId(shareCity);
                if (isNotEmpty(cityId)) {
                    loadParkinglots(cityId, "2");
                }
            }
        });
    }

    /**
     * Leaves full-screen map mode, lets MapController reset the map view, and sets the auth banner
     * again from the stored auth status: an empty or "1" status hides it and any other value shows
     * it. bindView and the "666" event apply the same rule.
     */
    public void closeMapPanel() {
        Log.e("fullScreen", "onclickclose=====");
        mapController.setFullScreen(false);
        mapController.resetMapView();
        String authStatus = UserPrefs.getAuthStatus();
        if (authStatus.equals("") || authStatus.equals("1")) {
            renzhengBgImage.setVisibility(View.GONE);
        } else {
            renzhengBgImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindView(View view) {

        ImageView textImage = (ImageView) findViewById(R.id.iv_text);
        // Only in debug builds: a long press on this image opens SetUrlActivity after a two-second
        // delay, and returning true consumes the long click.
        if (AppConfig.debug) {
            textImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoActivity(SetUrlActivity.class);
                        }
                    }, 2000);
                    return true;
                }
            });
        }


        activitiesImage = (ImageView) findViewById(R.id.iv_activities);
        activitiesImage.setOnClickListener(this);
        panoramaImage = (ImageView) findViewById(R.id.iv_icon_quanjing);
        panoramaImage.setOnClickListener(this);
        carEyeImage = (ImageView) findViewById(R.id.iv_eye_cheliang);
        carMarginView = findViewById(R.id.cheliang_margin_top);
        carEyeImage.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawer_layout);

        setupDrawerListener();
        initDrawerViews();
        renzhengBgImage = (ImageView) findViewById(R.id.img_main_renzheng_bg);
        // The stored auth status is written by refreshMemberView and the member-info reply (case
        // 65554); until then, whatever was saved earlier decides the banner's first visibility.
        String authStatus = UserPrefs.getAuthStatus();
        if (authStatus.equals("") || authStatus.equals("1")) {
            renzhengBgImage.setVisibility(View.GONE);
        } else {
            renzhengBgImage.setVisibility(View.VISIBLE);
        }

        renzhengBgImage.setOnClickListener(this);


        mapView = (MapView) findViewById(R.id.map_view);
        // Hides the map view's second child when it is an ImageView or ZoomControls; any other
        // child type, or no child, is left alone.
        View child = mapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        showLocationButton = (ImageButton) findViewById(R.id.btn_show_location);
        refreshMapDataLayout = (FrameLayout) findViewById(R.id.fl_refresh_mapdata);
        refreshLocButton = (ImageButton) findViewById(R.id.btn_refresh_loc_data);
        rentalCarImage = (ImageView) findViewById(R.id.tv_rental_car);
        carImage = (ImageView) findViewById(R.id.iv_car);
        carInfoText = (TextView) findViewById(R.id.tv_car_info);
        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        priceText = (TextView) findViewById(R.id.tv_price);
        hasOrderLayout = (RelativeLayout) findViewById(R.id.rl_has_order);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_item);
        mapContentLayout = (FrameLayout) findViewById(R.id.fl_content_map);
        mapViewLayout = (RelativeLayout) findViewById(R.id.ll_view_map);

        closeMapButton = (ImageView) findViewById(R.id.iv_close_map);
        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        selectedPositionImage = (ImageView) findViewById(R.id.iv_selected_position);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        bottomLocLayout = (LinearLayout) findViewById(R.id.ll_bottom_btn_loc);
        addressText = (TextView) findViewById(R.id.tv_adress_location);

        addressLayout = (LinearLayout) findViewById(R.id.rl_adress);
        //「收起地图」按钮点击事件
        closeMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recommendNearbyLayout.setVisibility(View.GONE);
                closeMapPanel();
            }
        });

        // Opens the city park list centred on MapController.centerLatLng. That field is set by the
        // first location fix or by locateCurrentCity; until one of them has run it is null and
        // only a toast appears. The network check comes first, so an offline tap never reaches the
        // screen change.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(getApplication())) {
                    toast(R.string.toast_net_error);
                    return;
                }
                if (MapController.centerLatLng != null) {
                    CityCarParkActivity.start(MainActivity2.this, MapController.centerLatLng.latitude, MapController.centerLatLng.longitude);
                    overridePendingTransition(R.anim.slide_in_from_park_bottom, R.anim.myfadeout);
                } else {
                    toast("网络异常");
                }


            }
        });

        recommendNearbyLayout = (LinearLayout) findViewById(R.id.ll_recomond_nearby_car);
        cityParkListView = (ListView) findViewById(R.id.lv_city_car_park);
        // Item clicks hand the chosen park to onEventMainThread(OpenParkBean.DataBean) through the
        // EventBus rather than by a direct call. A park whose vehicle count is the string "0" is
        // ignored and the list stays open.
        cityParkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String vehicleNum = openParks.get(position).getVehicleNum();
                if ("0".equals(vehicleNum))
                    return;

                recommendNearbyLayout.setVisibility(View.GONE);

                OpenParkBean.DataBean dataBean = openParks.get(position);
                EventBus.getDefault().post(dataBean);

                selectedParkId = openParks.get(position).getId();
            }
        });
        // One-key rent. With network and a stored city id, it sets rentType to 0 and clears
        // selectedParkId so that loadOneKeyRent sends no branchId, and it hides the auth banner.
        // The reply (code 4) starts the chain through locateCurrentCity. With an empty city id the
        // click does nothing.
        rentalCarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SPIBaseActivity.isNetworkAvailable(getApplication())) {
                    toast(R.string.toast_net_error);
                    return;
                }
                String cityId = UserPrefs.getCityId();
                if (!cityId.equals("")) {
                    rentType = 0;
                    selectedParkId = "";
                    renzhengBgImage.setVisibility(View.GONE);
                    loadOneKeyRent(UserPrefs.getCityId(), true, selectedParkId);
                }
            }
        });
        aboutImage = (ImageView) findViewById(R.id.iv_icon_about);
        aboutImage.setOnClickListener(this);
        eyeOpenImage = (ImageView) findViewById(R.id.iv_eye_open);
        eyeOpenImage.setOnClickListener(this);

        // Bounces the centre pin up 50 pixels and back over one second. It then clears the map
        // selection and checks open orders again through onOrderClicked, and animates the camera
        // to the last known location.
        showLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ObjectAnimator.ofFloat(selectedPositionImage, "translationY", 0, -50, 0, 0).setDuration(1000).start();

                onOrderClicked();
                animateToLocation(MyApplication.myLatLng);
            }
        });
        // Reloads rentable cars for the stored city. Setting refreshState to 1 lets case 17 stop
        // the spinner when the reply arrives. The delayed runnable also stops it three seconds
        // after the click, even if no reply comes. Without a city id, only the pin bounce and the
        // delayed stop run.
        refreshLocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ObjectAnimator.ofFloat(selectedPositionImage, "translationY", 0, -50, 0, 0).setDuration(1000).start();

                String cityId = UserPrefs.getCityId();
                if (isNotEmpty(cityId)) {
                    startRefreshAnimation();
                    refreshState = 1;
                    loadCanRentCars(cityId);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefreshAnimation();
                    }
                }, 3000);
            }
        });

    }

    /**
     * Binds the drawer rows and makes this activity their click listener, so every row goes
     * through onClick by id. The hotline text is filled from UserPrefs once, here, and the test
     * row is clickable only in debug builds.
     */
    private void initDrawerViews() {

        drawLayoutParent = (LinearLayout) drawerLayout.findViewById(R.id.ll_draw_layout_parent);

        memberAccountLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_account_new);
        couponLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_coupon);
        orderLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_order);
        portraitImage = (CircleImageView) drawerLayout.findViewById(R.id.iv_member_management_portrait);
        websiteLetterLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_member_management_websiteletter);
        settingLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_setting);
        userCallText = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        userCallText = (TextView) drawerLayout.findViewById(R.id.txt_one_user_call);
        unreadMsgImage = (ImageView) drawerLayout.findViewById(R.id.img_msg_no_read);
        unreadText = (TextView) drawerLayout.findViewById(R.id.tv_no_read);
        userCallText.setText(UserPrefs.getHotline());

        //指南
        guideLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_userinfo_zhinan);
        //邀请好友
        inviteFriendsLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_invisting_friends);
        inviteFriendsLayout.setOnClickListener(this);
        testText = (TextView) drawerLayout.findViewById(R.id.txt_test);
        if (AppConfig.debug) {
            testText.setOnClickListener(this);
        }
        nicknameText = (TextView) drawerLayout.findViewById(R.id.tv_member_management_nickname);
        vipImage = (ImageView) drawerLayout.findViewById(R.id.iv_vip);
        userTypeText = (TextView) drawerLayout.findViewById(R.id.txt_user_type);
        userTypeLayout = (LinearLayout) drawerLayout.findViewById(R.id.ll_user_type);
        loginButton = (Button) drawerLayout.findViewById(R.id.btn_login_confrim);
        loginButton.setOnClickListener(this);
        memberAccountLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        portraitImage.setOnClickListener(this);
        websiteLetterLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        userCallText.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
    }

    /**
     * Auth banner whose visibility follows the stored auth status: hidden for "" or "1", shown
     * otherwise. The rent, park and POI handlers also hide it directly before loading cars.
     */
    public ImageView renzhengBgImage;
    ImageView vipImage;
    LinearLayout userTypeLayout;
    Button loginButton;
    /**
     * A customer id of "-1" counts as logged out: the default portrait and the login button show,
     * and the member rows are hidden. Otherwise, a company customer (IsCompany "1") has the VIP
     * badge and banner hidden and the stored auth status forced to "1". Unless fromParkClick has
     * been set, member info is then fetched with code 65554, and that reply fills in the rest of
     * the drawer.
     */
    private void refreshMemberView() {
        if (!UserPrefs.getCustomerId().equals("-1")) {
            userTypeLayout.setVisibility(View.VISIBLE);
            if (UserPrefs.getIsCompany().equals("1")) {
                vipImage.setVisibility(View.GONE);
                renzhengBgImage.setVisibility(View.GONE);
                UserPrefs.setAuthStatus("1");
            }
            nicknameText.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            if (fromParkClick==0) {
                loadMemberInfo(65554);
            }

        } else {
            portraitImage.setImageDrawable(getResources().getDrawable(R.drawable.touxiang));
            renzhengBgImage.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The token is signed over a map that holds only the user id and is added afterwards; the
     * reply comes back through loadNetData case 65554.
     */
    private void loadMemberInfo(int requestCode) {
        RequestMap requestMap = new RequestMap();
        String customerId = UserPrefs.getUserId();
        requestMap.put("id", customerId);
        String token = RequestSigner.sign("/customer/findUser", requestMap);
        requestMap.put("token", token);
        new MemberManagermentModel(this, requestMap, requestCode);
    }

    /**
     * Dispatches by view id. Most drawer rows follow one rule: a logged-in customer (id not "-1")
     * goes to the row's screen, and anyone else goes to LoginActivity. The map icons need network
     * first. The panorama and car image dialogs open only when the lists filled by the ParkImage
     * and CarImage events are non-empty, and the third dialog argument ("1" or "2") tells them
     * apart.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_member_management_coupon) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(CouponActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_order) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(OrderListActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.iv_member_management_portrait) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(UserInfoActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.ll_member_management_websiteletter) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(WebsiteLetterActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_user_setting) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(SettingActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.txt_one_user_call) {
            showCallDialog();
        } else if (v.getId() == R.id.ll_member_management_account_new) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(AccountActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.iv_activities) {
            if (!SPIBaseActivity.isNetworkAvailable(getApplication())) {
                toast(R.string.toast_net_error);
                return;
            }
            loadAdvertise(true);
        } else if (v.getId() == R.id.iv_icon_about) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(CustomerGuideActivity.class);
                MyApplication.guideFlag = "1";
                overridePendingTransition(R.anim.slide_in_from_park_bottom, R.anim.myfadeout);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.ll_userinfo_zhinan) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(CustomerGuideActivity.class);
                MyApplication.guideFlag = "1";
                overridePendingTransition(R.anim.slide_in_from_park_bottom, R.anim.myfadeout);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.iv_eye_open) {

            // Flips the park overlay and the eye icon together and stores the new state in
            // eyeOpen. If the controller does not exist yet, the click does nothing.
            if (mapController != null) {
                if (eyeOpen) {
                    mapController.hideParkOverlay();
                    eyeOpenImage.setImageResource(R.drawable.icon_biyan);
                    eyeOpen = false;
                } else {
                    mapController.showParkOverlay();
                    eyeOpen = true;
                    eyeOpenImage.setImageResource(R.drawable.icon_chakan);
                }
            }
        } else if (v.getId() == R.id.iv_icon_quanjing) {
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.toast_net_error);
                return;
            }
            if (panoramaUrls != null && panoramaUrls.size() > 0) {
                new ActivityAnimationDialog(this, R.style.activityAnimation, panoramaUrls, "1").show();
            }

        } else if (v.getId() == R.id.iv_eye_cheliang) {
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.toast_net_error);
                return;
            }
            if (carImageUrls != null && carImageUrls.size() > 0) {
                new ActivityAnimationDialog(this, R.style.activityAnimation, carImageUrls, "2").show();
            }
        } else if (v.getId() == R.id.btn_login_confrim) {
            gotoActivity(LoginActivity.class);
        } else if (v.getId() == R.id.txt_test) {
            // Example: taps at uptime 10000, 10500, 11000, 11500 and 12000 ms leave clickTimes[0]
            // = 10000, which is at least 12000 - 3000, so SetUrlActivity opens. Five taps spread
            // over more than three seconds do not pass the check.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);          //数组向左移位操作
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();           //记录一次点击（将点击代码捕获的手机开机到目前的毫秒数存入）
            //每当点击代码方法执行时，通过对比数组中第一个元素和最后一个元素的差值来判断是否在规定的时间内（3秒）点击规定的次数
            if (clickTimes[0] >= (SystemClock.uptimeMillis() - 3000)) {
                gotoActivity(SetUrlActivity.class);
            }
        } else if (v.getId() == R.id.ll_invisting_friends) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(InviteFriendsActivity.class);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.img_main_renzheng_bg) {
            String customerId = UserPrefs.getCustomerId();
            if (!"-1".equals(customerId)) {
                gotoActivity(UserInfoActivity.class);
            } else {
                gotoActivity(LoginActivity.class);
            }
        }
    }

    /**
     * Uptimes of the last five taps on the debug test row, oldest first. The zero start values
     * pass the three-second check only once five real taps have shifted them out, given a device
     * uptime over three seconds.
     */
    long[] clickTimes = new long[5];  //创建长度为5的数组


    /**
     * Confirm dialog showing the customerHotline config value; only the positive button reaches
     * callHotline, and the negative button just closes the dialog.
     */
    private void showCallDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("拨打客服热线 : " + UserPrefs.getConfig("customerHotline"));
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("拨打", this::callHotline);
        dialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed. If starting the dialer throws, for example because no app handles
     * the intent, a toast asks the user to dial by hand.
     */
    void callHotline() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserPrefs.getConfig("customerHotline")));
            startActivity(intent);
        } catch (Exception e) {
            toast("请手动拨打客服电话！");
        }
    }

    /**
     * Opening the drawer by swiping refreshes the member view through onDrawerOpened. Opening it
     * from the toolbar goes through toggleDrawer, which refreshes at once and again when the
     * drawer has finished opening.
     */
    private void setupDrawerListener() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                if (drawerView.getTag().equals("left")) {
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                refreshMemberView();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }


        });
    }

    /**
     * Closes the start drawer when it is visible and not locked open. Otherwise it opens the
     * drawer unless it is locked closed, replays the drawer content's layout animation and
     * refreshes the member view.
     */
    private void toggleDrawer() {
        final int drawerLockMode = drawerLayout.getDrawerLockMode(Gravity.START);
        if (drawerLayout.isDrawerVisible(Gravity.START)
                && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
            drawLayoutParent.startLayoutAnimation();
            refreshMemberView();
        }
    }

    @Override
    public void bindView() {
    }

    /**
     * Sets the location client to high-accuracy fixes in bd09ll coordinates every 5000 ms, with
     * GPS and address lookup on; the address part is what lets onReceiveLocation read the city
     * name. The client only starts in startLocation, once permission is held. The dingwei icon,
     * with direction enabled and set accuracy-circle colours, is applied to the map's location
     * layer, so baiduMap must already exist.
     */
    private void initLocation() {

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);


        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingwei);
        myLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
                true, locationIcon, 0x161A92F8, 0);
        baiduMap.setMyLocationConfiguration(myLocationConfig);
    }


    /**
     * Called from case 4 after a one-key rent reply. With no point selected on the map, it takes
     * the camera target as the centre, asks for that point's city (code 65568) and sets
     * needReloadCity, so the later rentable-car reply calls showNearestCar. With a point selected,
     * it calls showNearestCar at once with rentType.
     */
    public void locateCurrentCity() {

        if (mapController.getSelectedLatLng() == null) {
            MapController.centerLatLng = baiduMap.getMapStatus().target;
            loadGpsCity(String.valueOf(MapController.centerLatLng.latitude), String.valueOf(MapController.centerLatLng.longitude));
            needReloadCity = true;

            dismissDialog();
            Log.e("TAG", "dialog5");
        } else {
            mapController.showNearestCar(rentType);
        }
    }

    /**
     * One-shot flag: set only by locateCurrentCity and cleared by case 17 when that case shows the
     * nearest car.
     */
    boolean needReloadCity = false;
    boolean firstCityLoad = true;

    /**
     * Asks the gps-city endpoint which service city contains the point. Case 65568 handles the
     * reply: it stores the city and loads its cars. loadGpsCityParkId calls the same endpoint with
     * code 117, so its reply takes the recommended-park path instead.
     */
    public void loadGpsCity(String lat, String lng) {
        AppLog.info(TAG, "setGpsLocalModel");
        if (firstCityLoad & !UserPrefs.getCityId().equals("")) {
            firstCityLoad = false;
        }

        RequestMap requestMap = new RequestMap();
        requestMap.put("lat", lat);
        requestMap.put("lng", lng);
        String token = RequestSigner.sign("/city/gpsCity", requestMap);
        requestMap.put("token", token);
        new GpsModel(this, requestMap, 65568);
    }

    /**
     * Same lookup as loadGpsCity but tagged 117. Case 117 stores newCityId and, when targetLatLng
     * is set, loads nearby recommended parks.
     */
    public void loadGpsCityParkId(String lat, String lng) {
        AppLog.info(TAG, "setCicyParkId. latitude=" + lat + "， longitude=" + lng);

        RequestMap requestMap = new RequestMap();
        requestMap.put("lat", lat);
        requestMap.put("lng", lng);
        String token = RequestSigner.sign("/city/gpsCity", requestMap);
        requestMap.put("token", token);
        new GpsModel(this, requestMap, 117);
    }

    /**
     * Leaves full-screen map mode and sets refreshState to 0, so a pending code 17 reply no longer
     * stops the refresh spinner. onResume calls it while the sliding panel is hidden.
     */
    public void refreshSwitch(String cityId) {

        Log.e("fullScreen", "setRefreshSwitchModel=======");
        mapController.setFullScreen(false);
        refreshState = 0;

    }

    /**
     * Requests type-2 advertisements. showDialog is true only for the manual tap on the activities
     * icon, so the automatic request from onCreate runs without a progress dialog. Case 16 handles
     * the reply.
     */
    private void loadAdvertise(boolean showDialog) {
        RequestMap requestMap = new RequestMap();
        if (showDialog) {
            requestMap.setShowNetDialog(this);
        }
        requestMap.put("imagesType", "2");
        String token = RequestSigner.sign("/advertisement/advertisementList", requestMap);
        requestMap.put("token", token);
        new AdveriseModel(this, requestMap, 16);
    }

    /**
     * Adds the selected point's coordinates when MapController has one; otherwise only the city id
     * is signed. The reply goes to case 17, which redraws the markers.
     */
    private void loadCanRentCars(String cityId) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("cityId", cityId);
        if (mapController != null && mapController.getSelectedLatLng() != null) {
            requestMap.put("latitude", String.valueOf(mapController.getSelectedLatLng().latitude));
            requestMap.put("longitude", String.valueOf(mapController.getSelectedLatLng().longitude));

        }
        String token = RequestSigner.sign("/vehicle/canRentCarsNew", requestMap);
        requestMap.put("token", token);
        new GetCanRentCarsModel(this, requestMap, 17);
    }

    /**
     * Can show a blocking progress dialog, then sends the city, the selected point if there is
     * one, and branchId only when a park was chosen. Case 4 in loadNetData, or case 4 in
     * onNetError, marks the controller's load as finished.
     */
    public void loadOneKeyRent(String cityId, boolean showDialog, String branchId) {
        RequestMap requestMap = new RequestMap();
        if (showDialog) {
            showDialog(this, true, "正在获取车辆信息...");
        }
        requestMap.put("cityId", cityId);
        if (mapController != null && mapController.getSelectedLatLng() != null) {
            requestMap.put("latitude", String.valueOf(mapController.getSelectedLatLng().latitude));
            requestMap.put("longitude", String.valueOf(mapController.getSelectedLatLng().longitude));
        }
        if (!TextUtils.isEmpty(branchId))
            requestMap.put("branchId", branchId);
        new OneKeyRentNewModel(this, requestMap, 4);
    }

    /**
     * Forwards results to PermissionManager so that the callback passed in onResume receives
     * onGranted or onDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("TAG", "onRestart");
    }
    /**
     * Set to true once location has started with permission. onOrderClicked reads it only to warn
     * with a toast.
     */
    public boolean gpsReady;

    /**
     * Passes the resume on to the MapView, then starts location if coarse permission is held;
     * otherwise it asks for fine and coarse permission and starts on grant. With a stored city and
     * the sliding panel hidden, it leaves full-screen mode through refreshSwitch. For a logged-in
     * customer it checks company status again (code 18), and finally it refreshes the drawer's
     * member view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("TAG", "onResume");
        if (mapView != null) {
            mapView.onResume();
        }

        if (PermissionManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
            gpsReady = true;

        } else {

            PermissionManager.getInstance().requestPermissionsIfNecessary(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION

                    }, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            startLocation();
                            gpsReady = true;

                        }
                        @Override
                        public void onDenied(String permission) {
                            MainActivity2.this.toast("需要定位权限才能订车");
                        }
            });
        }

        String cityId = UserPrefs.getCityId();
        if (isNotEmpty(cityId)) {

            Log.e("TAG", "slidingLayoutStatus=" + slidingPanel.getPanelState());
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN)
                refreshSwitch(cityId);
        }

        String customerId = UserPrefs.getCustomerId();
        if (!TextUtils.equals(customerId, "-1"))
            checkCompanyCustomer(customerId);

        refreshMemberView();
    }


    /**
     * Turns on the map's location layer before starting the client, so the fixes passed to
     * setMyLocationData in onReceiveLocation are drawn.
     */
    private void startLocation() {
        baiduMap.setMyLocationEnabled(true);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    /**
     * Animates to the point at zoom 15.96666 and, 600 ms later, to zoom 15; both levels are below
     * the 15.97 threshold that cases 1 and 17 use to pick car markers. Nothing happens until a fix
     * has set MyApplication.myLatLng.
     */
    private void animateToLocation(final LatLng latLng) {
        if (MyApplication.myLatLng != null) {
            MapStatus.Builder builder = new MapStatus.Builder();

            builder.target(latLng).zoom(15.96666f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(latLng).zoom(15);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                }
            }, 600);
        }
    }

    /**
     * Spins the refresh button with the refresh_data animation at constant speed;
     * stopRefreshAnimation clears it.
     */
    private void startRefreshAnimation() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.refresh_data);
        anim.setInterpolator(new LinearInterpolator());
        if (anim != null) {
            refreshLocButton.startAnimation(anim);
        }
    }

    private void stopRefreshAnimation() {
        refreshLocButton.clearAnimation();
    }

    /**
     * Clears the selected car or park in the controller and checks open orders again, which may
     * leave this screen through case 5. The toast appears only when location has not been started.
     */
    private void onOrderClicked() {
        mapController.resetSelection();
        loadDefaultOrderList();
        if (!gpsReady)
            toast("需要定位权限才能订车");
    }

    /**
     * Logged-out customers send nothing. The token is computed before orderStatus is added, so
     * orderStatus is not in the map given to RequestSigner.sign. The reply is routed to case 5.
     */
    private void loadDefaultOrderList() {

        RequestMap requestMap = new RequestMap();

        if (!UserPrefs.getCustomerId().equals("-1")) {
            requestMap.put("customerId", UserPrefs.getCustomerId());
            String token = RequestSigner.sign("/order/getOrderList", requestMap);
            requestMap.put("token", token);
            requestMap.put("orderStatus", "1");
            new OrderModel(this, requestMap, 5);
        }
    }

    /**
     * Same order query as loadDefaultOrderList, but the reply goes to whatever request code the
     * caller passes; onCreate passes 5, so case 5 handles it.
     */
    public void loadOrderList(int type) {
        RequestMap requestMap = new RequestMap();
        if (!UserPrefs.getCustomerId().equals("-1")) {
            requestMap.put("customerId", UserPrefs.getCustomerId());
            String token = RequestSigner.sign("/order/getOrderList", requestMap);
            requestMap.put("token", token);
            requestMap.put("orderStatus", "1");
            new OrderModel(this, requestMap, type);
        }
    }

    /**
     * Single entry point for every parsed reply: the request code given to the model picks the
     * case and the type to cast to. Every case treats a code of "10000" as success, and seven of
     * the eleven cases call dismissDialog before anything else, because several requests open a
     * progress dialog.
     */
    @Override
    public void loadNetData(Object data, int requestCode) {
        switch (requestCode) {
            // Member-action reply: on success with member type 0, MemberActionHandler takes over
            // for this activity.
            case android.R.id.home: {
                MemberActionBean bean = (MemberActionBean) data;
                if (TextUtils.equals(bean.getCode(), "10000")) {
                    int memberType = bean.getData();
                    dismissDialog();
                    if (memberType == 0) {
                        MemberActionHandler.getInstance().handle(this);
                    }
                }
                break;
            }
            // Company-status reply: stores the company flag and company name. A reply without data
            // leaves the stored values as they were.
            case 18: {
                dismissDialog();
                IsCompanyBean cb = (IsCompanyBean) data;
                if (TextUtils.equals(cb.getCode(), "10000")) {
                    IsCompanyBean.DataBean d = cb.getData();
                    if (d != null) {
                        UserPrefs.setIsCompanyCustomer(d.getIsCompanyCustomer());
                        UserPrefs.setCompanyName(d.getCompanyName());
                    }
                }
                break;
            }
            // Rentable-car reply. The car selection is cleared first, then both marker sets are
            // cleared and one set is redrawn by zoom: above 15.97 (say 16.5) the car markers, at
            // or below it (say 15) the park markers from parkList. If locateCurrentCity asked for
            // it, the nearest car is shown once. A failure code only stops a manual refresh
            // spinner.
            case 17: {
                dismissDialog();
                Log.e("D", "6");
                mapController.setSelectedCar(null);
                CanRentCarsBean canRentCarsBean = (CanRentCarsBean) data;
                if (canRentCarsBean != null) {
                    if (TextUtils.equals(canRentCarsBean.getCode(), "10000")) {
                        canRentCars = canRentCarsBean.getData();

                        if (canRentCars != null) {
                            mapController.clearCarMarkers();
                            mapController.clearParkMarkers();

                            try {
                                if (baiduMap.getMapStatus().zoom > 15.97f) {
                                    mapController.showCarMarkers(canRentCars);
                                } else {
                                    mapController.showParkMarkers(parkList);
                                }

                               if (needReloadCity) {
                                   needReloadCity = false;
                                   mapController.showNearestCar(rentType);
                               }

                                if (refreshState == 1) {
                                    stopRefreshAnimation();
                                    refreshState = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } else {
                        if (refreshState == 1) {
                            stopRefreshAnimation();
                            refreshState = 0;
                        }
                    }

                }
                break;
            }
            // GPS-city reply. A city id different from the stored one triggers a park-lot reload.
            // With a non-empty id and name, the city is saved as shareCity and its rentable cars
            // are loaded, which continues the one-key rent chain in case 17. Code 10006 stores an
            // empty city and clears the controller's car list.
            case 65568: {
                dismissDialog();
                Log.e("D", "4");
                GpsCityBean gpsCityBean = (GpsCityBean) data;
                if (gpsCityBean != null) {
                    if (gpsCityBean.getCode().equals("10000")) {
                        GpsCityBean.DataEntity dataEntity = gpsCityBean.getData();

                        String id = dataEntity.getId();
                        String showName = dataEntity.getShowname();
                        if (!TextUtils.equals(id, UserPrefs.getCityId())) {
                            loadParkinglots(id, "2");
                        }
                        if (!TextUtils.isEmpty(id) && isNotEmpty(showName)) {
                            if (shareCity == null) {
                                shareCity = new ShareCityBean();
                            }

                            shareCity.setCityName(showName);
                            shareCity.setCityId(id);

                            UserPrefs.setShareCity(shareCity);

                            refreshState = 0;
                            loadCanRentCars(id);
                        }
                    } else if (TextUtils.equals(gpsCityBean.getCode(), "10006")) {
                        ShareCityBean shareCity = new ShareCityBean();
                        shareCity.setCityId("");
                        shareCity.setCityName("");
                        UserPrefs.setShareCity(shareCity);
                        mapController.setCarList(null);
                    }
                }
                break;
            }
            // Recommended-park reply. A non-empty list tells the controller the recommendation
            // list is showing and fills the list view. An empty success leaves the list as it was,
            // and a failure shows the server's message.
            case 65555: {
                dismissDialog();
                Log.e("D", "7");
                OpenParkBean openParkBean = (OpenParkBean) data;
                String code = String.valueOf(openParkBean.getCode());
                if (code.equals("10000")) {

                    List<OpenParkBean.DataBean> dataBeans = openParkBean.getData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        mapController.setRecommendShowing(true);
                    }

                    showParkList(dataBeans);
                } else {
                    toast(openParkBean.getMessage());
                }
                break;
            }
            // One-key rent reply. Cars missing either coordinate are removed through the iterator,
            // which avoids the ConcurrentModificationException that list.remove inside the loop
            // would throw. The remaining cars become the controller's car list, the can-order flag
            // is stored, and locateCurrentCity continues to the city and car lookups. Every
            // failure path dismisses the progress dialog here.
            case 4: {
                mapController.setLoadFinished(true);
                GetCanCarListBean carListBean = (GetCanCarListBean) data;
                mapController.setSelectedCar(null);
                if (carListBean != null) {
                    String code = carListBean.getCode();
                    if ("10000".equals(code)) {
                        GetCanCarListBean.DataBean dataBean = carListBean.getData();
                        if (dataBean == null) {
                            dismissDialog();
                            Log.e("D", "2");
                            return;
                        }
                        List<GetCanCarListBean.DataBean.ListBean> carBeans = dataBean.getList();
                        for (Iterator<GetCanCarListBean.DataBean.ListBean> iterator = carBeans.iterator(); iterator.hasNext(); ) {
                            GetCanCarListBean.DataBean.ListBean carBean = iterator.next();
                            if (TextUtils.isEmpty(carBean.getLatitude()) || TextUtils.isEmpty(carBean.getLongitude())) {
                                AppLog.warn(TAG, "GET_CAR_LIST_MODEL remove empty LatLng. " + carBean.getCarAddress());
                                iterator.remove();
                            }
                        }
                        mapController.setCarList(carBeans);
                        UserPrefs.setIsCanOrder(dataBean.getIsCanOrder());
                        locateCurrentCity();
                    } else {
                        dismissDialog();
                        Log.e("D", "3");
                        toast(carListBean.getMessage());
                    }
                } else {
                    dismissDialog();
                    Log.e("D", "1");
                }
                break;
            }

            // Park-lot reply. On success with parks, the reply is cached as JSON and the overlay
            // shown; with no parks, an empty cache is saved and the overlay hidden. The markers
            // are then redrawn by zoom even after a failure, using whatever parkList and
            // canRentCars already hold.
            case 1: {
                dismissDialog();
                FindParkinglotNewBean findParkinglotNewBean = (FindParkinglotNewBean) data;
                if (TextUtils.equals("10000", findParkinglotNewBean.getCode())) {
                    parkList = findParkinglotNewBean.getData();
                    if (parkList != null && parkList.size() > 0) {
                        String json = JsonUtil.toJson(findParkinglotNewBean);
                        ParkCache.saveParkJson(json);
                        mapController.showParkOverlay();
                    } else {
                        ParkCache.saveParkJson("");
                        mapController.hideParkOverlay();
                    }

                }
                float curZoom = baiduMap.getMapStatus().zoom;
                if (curZoom > 15.97f) {
                    mapController.showCarMarkers(canRentCars);
                } else {
                    mapController.showParkMarkers(parkList);
                }

                break;
            }
            // Advertisement reply. Only entries with an Android image URL are kept. If any remain,
            // the dialog is shown unless it is already showing; otherwise the activities icon is
            // hidden. A success with no data object changes nothing.
            case 16: {
                AdveriseBean advertiseBean = (AdveriseBean) data;
                if ("10000".equals(advertiseBean.getCode())) {
                    dismissDialog();
                    AdveriseBean.DataBean advertiseData = advertiseBean.getData();
                    if (advertiseData != null) {
                        List<AdveriseBean.DataBean.ListBean> list = advertiseData.getList();
                        if (list != null && list.size() > 0) {
                            List<AdveriseBean.DataBean.ListBean> imageList = new ArrayList<>();
                            for (AdveriseBean.DataBean.ListBean bean : list) {
                                if (!TextUtils.isEmpty(bean.getAndroidImgUrl()))
                                    imageList.add(bean);
                            }
                            if (imageList.size() > 0) {
                                AdversimentDialog dialog = AdversimentDialog.newInstance(this, imageList);
                                if(!dialog.isShown())
                                    dialog.showDialog(this, dialog);
                            } else {
                                activitiesImage.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            activitiesImage.setVisibility(View.INVISIBLE);
                        }
                    }

                }
                break;
            }
            // Open-order reply. Orders are scanned in list order, and the first one with a known
            // status decides where the user goes; pending requests are cancelled and this activity
            // finishes. Status 0 goes to unlock and 10 to order detail. Status 20 or 30 goes to
            // return photos when the return-photo flag is "1", and to payment otherwise. Orders
            // with other statuses are skipped, and if none match, the user stays here.
            case 5: {
                OrderBean orderBean = (OrderBean) data;
                if (orderBean.getCode().equals("10000")) {
                    dismissDialog();
                    OrderBean.DataEntity dataEntity = orderBean.getData();
                    if (dataEntity != null) {
                        List<OrderBean.DataEntity.ListEntity> orders = dataEntity.getList();
                        if (orders == null || orders.size() <= 0)
                            break;
                        int orderCount = orders.size();
                        OrderBean.DataEntity.ListEntity order;
                        forO:
                        for (int i = 0; i < orderCount; ++i) {
                            order = orders.get(i);
                            if (String.valueOf(0).equals(order.getOrderstatus())) {
                                cancelRequests();
                                UnlockActivity.start(this, order.getId());
                                finish();
                                break forO;
                            } else if (String.valueOf(10).equals(order.getOrderstatus())) {
                                cancelRequests();
                                OrderDetailActivity.skipToActivity(this, order.getId(), false);
                                finish();
                                break forO;
                            } else if (String.valueOf(30).equals(order.getOrderstatus()) || String.valueOf(20).equals(order.getOrderstatus())) {
                                cancelRequests();
                                String isFull = UserPrefs.getReturnPhotoFlag();
                                if (isFull.equals("1")) {
                                    ReturnCarPhotoActivity.start(this, order.getId());
                                    finish();
                                    break forO;
                                } else {
                                    OrderPayActivity.start(this, order.getId());
                                    finish();
                                    break forO;
                                }
                            }
                        }
                    }
                }
                break;
            }

            // Member-info reply, which fills the drawer: avatar, masked mobile number, unread
            // badge and member-type label. It then stores the auth status that closeMapPanel and
            // the "666" event read.
            case 65554: {
                dismissDialog();
                MemberUserInfoBean userInfoBean = (MemberUserInfoBean) data;
                if (userInfoBean.getCode().equals("10000")) {
                    final MemberUserInfoBean.DataEntity dataEntity = userInfoBean.getData();
                    final String imgpath = dataEntity.getImgpath();
                    final String mobile = dataEntity.getMobile();
                    String messagesize = dataEntity.getMessagesize();

                    // Loads the avatar as a 200 by 200 centre-cropped bitmap. The listener runs
                    // before the target: on failure only the image base URL is stored as the
                    // avatar URL, on success the full URL. Returning false lets Glide go on to the
                    // error drawable or the target as usual.
                    Glide.with(getApplicationContext())
                            .load(ImageConfig.imageBaseUrl + imgpath)
                            .asBitmap().override(200, 200)
                            .placeholder(R.drawable.icon_gray_car_ufo)
                            .error(R.drawable.icon_gray_car_ufo)
                            .centerCrop()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                    MyApplication.avatarUrl = ImageConfig.imageBaseUrl;
                                    UserPrefs.setAvatarUrl(ImageConfig.imageBaseUrl);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    MyApplication.avatarUrl = ImageConfig.imageBaseUrl+imgpath;
                                    UserPrefs.setAvatarUrl(ImageConfig.imageBaseUrl + imgpath);
                                    return false;
                                }

                            })
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    portraitImage.setImageBitmap(resource);
                                }

                            });

                    // Keeps characters 0-2 and 7-10 and replaces the middle with four stars, so
                    // 12345678901 becomes 123****8901. When the reply has no mobile number, the
                    // one saved in UserPrefs is used.
                    if (isNotEmpty(mobile)) {
                        String newMobile = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                        nicknameText.setText(newMobile);
                    } else {
                        String savedMobile = UserPrefs.getMobile();
                        if (isNotEmpty(savedMobile)) {
                            String newMobile;
                            newMobile = savedMobile.substring(0, 3) + "****" + savedMobile.substring(7, 11);
                            nicknameText.setText(newMobile);
                        }
                    }
                    // A count of "0", or no count, shows the plain menu icon. Any other count
                    // shows the dot and the alternate menu icon and keeps the number in the
                    // invisible unreadText, where the "0" event later decrements it.
                    if (isNotEmpty(messagesize)) {
                        if (messagesize.equals("0")) {
                            unreadMsgImage.setVisibility(View.INVISIBLE);
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                            unreadText.setText("");
                        } else {
                            unreadMsgImage.setVisibility(View.VISIBLE);
                            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
                            unreadText.setText(messagesize);
                            unreadText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        unreadMsgImage.setVisibility(View.INVISIBLE);
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
                    }

                    int memberType = dataEntity.getMemberType();
                    UserPrefs.setIsCompany(dataEntity.getIsCompany()+"");
                    UserPrefs.setMemberType(memberType);
                    UserPrefs.setIdentityApprove(dataEntity.getIdentityapprove());
                    UserPrefs.setAccount(dataEntity.getAccount());

                    AppLog.debug("Ceshi", UserPrefs.getIdentityApprove() + "====Get_USER_INFO_AREA");
                    // Approval "0", "2" and "3" show the auth banner and store status "0".
                    // Approval "1" sets the label by company flag and then lets memberType decide
                    // the banner. The company check after this chain overrides all of them.
                    // Example: approval "1", company "1" and memberType 0 hide the banner, then
                    // show it with status "0", then hide it again with status "1".
                    if (UserPrefs.getIdentityApprove().equals("0")) {
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipImage.setVisibility(View.GONE);
                        userTypeText.setText("未认证");
                        userTypeText.setTextColor(getResources().getColor(R.color.main_color));
                        renzhengBgImage.setVisibility(View.VISIBLE);
                        UserPrefs.setAuthStatus("0");
                    } else if (UserPrefs.getIdentityApprove().equals("1")) {


                        if (UserPrefs.getIsCompany().equals("1")) {
                            vipImage.setVisibility(View.GONE);
                            userTypeText.setText("企业会员");
                            userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                            renzhengBgImage.setVisibility(View.GONE);
                            UserPrefs.setAuthStatus("1");
                        } else {
                            userTypeLayout.setVisibility(View.VISIBLE);
                            vipImage.setVisibility(View.VISIBLE);
                            userTypeText.setText("会员");
                            userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                            UserPrefs.setMemberType(memberType);
                        }
                        if (memberType == 0) {
                            renzhengBgImage.setVisibility(View.VISIBLE);
                            UserPrefs.setAuthStatus("0");
                        } else {
                            renzhengBgImage.setVisibility(View.GONE);
                            UserPrefs.setAuthStatus("1");
                        }
                    } else if (UserPrefs.getIdentityApprove().equals("2")) {
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipImage.setVisibility(View.VISIBLE);
                        userTypeText.setText("认证驳回");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserPrefs.setMemberType(memberType);
                        renzhengBgImage.setVisibility(View.VISIBLE);
                        UserPrefs.setAuthStatus("0");
                    } else if (UserPrefs.getIdentityApprove().equals("3")) {
                        userTypeLayout.setVisibility(View.VISIBLE);
                        vipImage.setVisibility(View.VISIBLE);
                        userTypeText.setText("认证中");
                        userTypeText.setTextColor(Color.parseColor("#1ABE86"));
                        UserPrefs.setMemberType(memberType);
                        renzhengBgImage.setVisibility(View.VISIBLE);
                        UserPrefs.setAuthStatus("0");
                    }
                    if (UserPrefs.getIsCompany().equals("1")) {
                        renzhengBgImage.setVisibility(View.GONE);
                        UserPrefs.setAuthStatus("1");
                    }
                }
                break;
            }

            // Recommended-park lookup reply. It stores the city id for the POI's point and, when
            // that id is non-empty and targetLatLng exists, requests nearby parks with a progress
            // dialog (code 65555). Code 10006 clears newCityId.
            case 117: {
                dismissDialog();
                Log.e("D", "5");
                GpsCityBean gpsCityParkIdBean = (GpsCityBean) data;
                AppLog.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID." + (gpsCityParkIdBean == null));
                if (gpsCityParkIdBean != null) {
                    if (gpsCityParkIdBean.getCode().equals("10000")) {
                        GpsCityBean.DataEntity dataEntity = gpsCityParkIdBean.getData();
                        newCityId = dataEntity.getId();
                        AppLog.info(TAG, "loadNetData GET_GPS_CITY_PARK_ID. newCityId=" + newCityId + ", oldCityId=" + UserPrefs.getCityId());
                        if (!newCityId.equals("") && targetLatLng != null) {
                            loadRecommendCars(newCityId, true, targetLatLng.latitude + "", targetLatLng.longitude + "");
                        }
                    } else if (TextUtils.equals(gpsCityParkIdBean.getCode(), "10006")) {
                        newCityId = "";
                    }
                }
                break;
            }
        }
    }

    /**
     * Replaces openParks and the adapter only for a non-empty list, so item-click positions and
     * the adapter refer to the same list. A null or empty list leaves both, and the panel's
     * visibility, unchanged.
     */
    private void showParkList(List<OpenParkBean.DataBean> dataBeans) {
        if (dataBeans != null && dataBeans.size() > 0) {
            openParks = dataBeans;
            recommendNearbyLayout.setVisibility(View.VISIBLE);
            ParkListAdapter adapter = new ParkListAdapter(this, dataBeans,
                    R.layout.item_car_park_list);
            cityParkListView.setAdapter(adapter);
        }
    }

    /**
     * A chosen place. Logged-out customers are sent to login after 200 ms. Otherwise the map jumps
     * to the place at zoom 15 and shows its address, and the recommended-park chain starts through
     * loadGpsCityParkId. targetLatLng is kept for case 117.
     */
    public void onEventMainThread(PoiInfo info) {
        AppLog.info(TAG, "onEventMainThread.");

        fromParkClick=1;
        if (UserPrefs.getCustomerId().equals("-1")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity2.this, LoginActivity.class);
                    startActivity(intent);
                }
            }, 200);
        } else {
            targetLatLng = info.location;
            baiduMap.setMapStatus(
                    MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(targetLatLng).zoom(15).build()));
            setAddressText(info.address);
            loadGpsCityParkId(targetLatLng.latitude + "", targetLatLng.longitude + "");
            renzhengBgImage.setVisibility(View.GONE);
        }
    }

    /**
     * Plain string posts act as commands: "updata_map_tras" collapses the map panel and the list,
     * a URL sets the car image link, "1" clears the unread badge, "0" marks one message read and
     * "666" reads the auth status again.
     */
    public void onEventMainThread(String event) {

        if (event.equals("updata_map_tras")) {
            AppLog.debug("www", "ddd关闭了");
            if (closeMapButton.getVisibility() == View.VISIBLE) {
                AppLog.debug("www", "ddd关闭了dfdrfdfdf");
            }

            closeMapButton.setVisibility(View.GONE);
            recommendNearbyLayout.setVisibility(View.GONE);
            closeMapPanel();
        }

        // The server root followed by a slash counts as no image, so the car eye icon is hidden
        // for it just as for an empty link.
        if (event.startsWith("http")) {
            if ((AppConfig.serverUrl + "/").equals(event)) {
                imageUrl = "";
            } else {
                imageUrl = event;
            }

            AppLog.debug("aaaa", event + "车辆图链接");
            if (!TextUtils.isEmpty(imageUrl)) {
                carEyeImage.setVisibility(View.VISIBLE);
            } else {
                carEyeImage.setVisibility(View.INVISIBLE);
            }
        }

        if (event.equals("1")) {
            unreadText.setText("");
            unreadMsgImage.setVisibility(View.INVISIBLE);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
        } else if (event.equals("0")) {
            // Decrements the count kept in unreadText. "3" becomes 2 and stays as hidden text; "1"
            // or less clears the text and sets the count to 0, which hides the dot and restores
            // the plain menu icon.
            int unreadMsgNum = Integer.parseInt(unreadText.getText().toString());

            if (unreadMsgNum <= 1) {
                unreadText.setText("");
                unreadMsgNum = 0;
            } else {
                unreadMsgNum--;
                unreadText.setText("" + unreadMsgNum);
                unreadText.setVisibility(View.INVISIBLE);
            }

            if (unreadMsgNum == 0) {
                unreadMsgImage.setVisibility(View.INVISIBLE);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu);
            } else {
                unreadMsgImage.setVisibility(View.VISIBLE);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_menu1);
            }
        } else if (event.equals("666")) {
            String authStatus = UserPrefs.getAuthStatus();
            AppLog.debug("Ceshi", authStatus + "====MainActivity2");
            if (authStatus.equals("") || authStatus.equals("1")) {
                renzhengBgImage.setVisibility(View.GONE);
            } else {
                renzhengBgImage.setVisibility(View.VISIBLE);
            }
            refreshMemberView();
        }
    }

    /**
     * Replaced by the ParkImage event; onClick opens the panorama dialog only while the list holds
     * at least one URL.
     */
    private List<String> panoramaUrls = new ArrayList<>();//全景图
    /**
     * Replaced by the CarImage event; onClick opens the car image dialog only while the list holds
     * at least one URL.
     */
    private List<String> carImageUrls = new ArrayList<>();//车辆图


    /**
     * Stores the park's panorama URLs for the dialog opened in onClick and also puts them on
     * MyApplication. The panorama icon and the margin view show only for a non-empty list and are
     * removed from layout otherwise.
     */
    public void onEventMainThread(ParkImage parkImage) {
        List<String> data = parkImage.getMurls();

        panoramaUrls = data;
        MyApplication.parkImageUrls = data;
        AppLog.debug("aaaa", String.valueOf(data) + "网点");
        if (data != null && data.size() > 0) {
            panoramaImage.setVisibility(View.VISIBLE);
            carMarginView.setVisibility(View.VISIBLE);
        } else {
            panoramaImage.setVisibility(View.GONE);
            carMarginView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the car image URLs for the car eye dialog. When there are none, the icon is made
     * invisible but still takes its space.
     */
    public void onEventMainThread(CarImage image) {
        List<String> data = image.getMurls();

        carImageUrls = data;
        if (data != null && data.size() > 0) {
            AppLog.debug("aaaa", carImageUrls.toString() + "车辆");
            carEyeImage.setVisibility(View.VISIBLE);
        } else {
            carEyeImage.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Asks for parks near the given point in the city, with num 3 and an optional progress dialog;
     * the reply goes to case 65555.
     */
    public void loadRecommendCars(String cityId, boolean isLoading, String lat, String lon) {
        AppLog.info(TAG, "getRecomondCarListModel. cityId=" + cityId + ", lat=" + lat + ", lng=" + lon);
        RequestMap requestMap = new RequestMap();
        if (isLoading) {
            showDialog(this, true, "正在获取车辆信息...");
        }
        requestMap.put("cityId", cityId);
        requestMap.put("lat", lat);
        requestMap.put("lng", lon);
        requestMap.put("num", "3");
        String token = RequestSigner.sign("/carRental/findParksByLnglat", requestMap);
        requestMap.put("token", token);
        new GetRecomondCarListModel(this, requestMap, 65555);
    }

    /**
     * A park picked from the recommended list. Logged-out customers are sent to login after 200
     * ms. Otherwise, when the park has both coordinates, the map jumps to it at zoom 15 and shows
     * its position text; with a stored city, one-key rent runs for that park, with rentType 1 and
     * the park id as branchId. A park without coordinates does nothing.
     */
    public void onEventMainThread(OpenParkBean.DataBean bean) {

        AppLog.debug("tttt", "点击车场");

        fromParkClick=1;
        if (UserPrefs.getCustomerId().equals("-1")) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(MainActivity2.this, LoginActivity.class);
                    startActivity(intent);
                }
            }, 200);
        } else {


            String lat = bean.getLatitude();
            String lon = bean.getLongitude();
            if (isNotEmpty(lat) && isNotEmpty(lon)) {
                double latDouble = Double.parseDouble(lat);
                double lonDouble = Double.parseDouble(lon);
                LatLng ll = new LatLng(latDouble, lonDouble);

                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(15f).build()));

                setAddressText(bean.getPosition());

                String cityId = UserPrefs.getCityId();
                if (!cityId.equals("")) {
                    rentType = 1;
                    selectedParkId = bean.getId();
                    renzhengBgImage.setVisibility(View.GONE);
                    loadOneKeyRent(UserPrefs.getCityId(), true, selectedParkId);
                }

            }
        }
    }

    /**
     * Does nothing until bindView has assigned addressText.
     */
    public void setAddressText(String address) {
        if (addressText != null) {
            addressText.setText(address);
        }
    }

    public void setToolbarVisibility(int visibility) {
        toolbar.setVisibility(visibility);
    }

    /**
     * Icons over the map, bound in bindView; their visibility follows the advertisement reply and
     * the ParkImage and CarImage events.
     */
    public ImageView activitiesImage;
    public ImageView aboutImage;
    public ImageView eyeOpenImage;
    public ImageView panoramaImage;
    public ImageView carEyeImage;
    public View carMarginView;

    /**
     * Only the one-key rent request (code 4) reacts to network errors: it marks the controller's
     * load as finished and closes the progress dialog opened by loadOneKeyRent. Other failures are
     * ignored here.
     */
    @Override
    public void onNetError(String errorMsg, String url, int requestCode) {
        switch (requestCode) {
            case 4:
                mapController.setLoadFinished(true);
                dismissDialog();
                Log.e("D", "8");
                break;
        }
    }

    /**
     * The reply goes to case 18, which stores the company flag and company name.
     */
    private void checkCompanyCustomer(String customerId) {
        RequestMap requestMap = new RequestMap();
        requestMap.put("id", customerId);
        String token = RequestSigner.sign("/customer/isCompanyCustomer", requestMap);
        requestMap.put("token", token);
        new IsCompanyModel(this, requestMap, 18);
    }

    /**
     * Each fix (every 5000 ms, as set in initLocation) updates the shared location and city name
     * and moves the location dot, using the fix's radius as accuracy. Only the first fix animates
     * to zoom 15. If no centre has been set yet, that first fix becomes the centre and its city is
     * looked up, which starts the city and car loading in case 65568.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            LatLng curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MyApplication.myLatLng = curLatLng;
            MyApplication.cityName = location.getCity();
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(data);
            if (firstLocate) {
                firstLocate = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(curLatLng).zoom(15);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                if (MapController.centerLatLng == null) {
                    MapController.centerLatLng = curLatLng;
                    loadGpsCity(String.valueOf(curLatLng.latitude), String.valueOf(curLatLng.longitude));
                }
            }
        }
    }


    /**
     * Skips an empty city id. isCoords is passed through as given (both callers pass "2"), and
     * case 1 handles the reply.
     */
    private void loadParkinglots(String cityId, String isCoords) {
        if (!TextUtils.isEmpty(cityId)) {
            RequestMap requestMap = new RequestMap();
            requestMap.put("cityId", cityId);
            requestMap.put("isCoords", isCoords);
            String sign = RequestSigner.sign("/carRental/findParkinglotNew", requestMap);
            requestMap.put("token", sign);
            new FindParkinglotNewModel(this, requestMap, 1);
        }
    }

    /**
     * Back events with a repeat count of 0 are handled here; repeats and other keys go to the
     * superclass. With the sliding panel hidden or being dragged, back first closes the
     * recommended list and otherwise asks for a second press to exit. With the panel in any other
     * state, back hides the panel and resets the map.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.DRAGGING
                    || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                if (recommendNearbyLayout.getVisibility() == View.VISIBLE) {
                    recommendNearbyLayout.setVisibility(View.GONE);
                    mapController.setRecommendShowing(false);
                } else {
                    handleBackPress();
                }
            } else {
                Log.e("fullScreen", "onKeyDown============");
                mapController.setFullScreen(false);
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                mapController.resetMapView();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;

    }

    /**
     * The first press shows a toast and sets backPressed, and message 111 clears it 2000 ms later.
     * A second press within that time exits through AppManager.
     */
    private void handleBackPress() {
        if (backPressed) {
            AppManager.getInstance().exitApp(getApplicationContext());
        } else {
            ToastUtil.show(getApplication(), "再按一次返回键退出");
            backPressed = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(111);
                }
            },2000);
        }
    }

    /**
     * Keeps the menu and returns true so the options menu is shown; no items are inflated here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return true;
    }

    /**
     * The toolbar's home button opens or closes the drawer; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            toggleDrawer();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Runs just before case 5 leaves for an order screen. It cancels the queued requests under
     * these tags, so their callbacks are not delivered after finish().
     */
    private void cancelRequests() {
        RequestManager.getInstance().getRequestQueue().cancelAll(16);
        RequestManager.getInstance().getRequestQueue().cancelAll("0");
        RequestManager.getInstance().getRequestQueue().cancelAll(7);
        RequestManager.getInstance().getRequestQueue().cancelAll(1);
        RequestManager.getInstance().getRequestQueue().cancelAll(65568);
        RequestManager.getInstance().getRequestQueue().cancelAll(117);
        RequestManager.getInstance().getRequestQueue().cancelAll(65561);
    }


    /**
     * Passes the pause on to the MapView, as its lifecycle requires. With the panel hidden it also
     * leaves full-screen mode and resets the map, and onStop repeats that reset.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }

        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            Log.e("fullScreen", "onPause======");
            mapController.setFullScreen(false);
            mapController.resetMapView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
            Log.e("fullScreen", "onPause======");
            mapController.setFullScreen(false);
            mapController.resetMapView();
        }
    }

    /**
     * Cancels outstanding requests for this screen's tags and stops EventBus delivery to the
     * onEventMainThread handlers. It then stops and detaches the location client, destroys the
     * MapView, clears the map, frees the location icon and finally releases the controller.
     * mapView and locationClient are set to null so the null checks elsewhere skip them
     * afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.getInstance().getRequestQueue().cancelAll(117);
        RequestManager.getInstance().getRequestQueue().cancelAll(4);
        RequestManager.getInstance().getRequestQueue().cancelAll(7);
        RequestManager.getInstance().getRequestQueue().cancelAll(5);
        RequestManager.getInstance().getRequestQueue().cancelAll(16);
        RequestManager.getInstance().getRequestQueue().cancelAll(17);
        RequestManager.getInstance().getRequestQueue().cancelAll(18);
        RequestManager.getInstance().getRequestQueue().cancelAll(1);
        RequestManager.getInstance().getRequestQueue().cancelAll(65554);
        RequestManager.getInstance().getRequestQueue().cancelAll(65555);
        RequestManager.getInstance().getRequestQueue().cancelAll(65568);
        RequestManager.getInstance().getRequestQueue().cancelAll(65561);
        EventBus.getDefault().unregister(this);

        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(this);
            locationClient = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        if (baiduMap != null) {
            baiduMap.clear();
            baiduMap.setOnMapStatusChangeListener(null);
        }
        if (locationIcon != null) {
            locationIcon.recycle();
        }
        mapController.release();
    }

    /**
     * Set in onCreate from MapController.getInstance. loadNetData, onKeyDown and onPause use it
     * without a null check, so they depend on onCreate having run.
     */
    public MapController mapController;

}
