/*
 * Runs the in-use screen for one rental order. It loads the order named by the "orderId" extra and
 * shows the car's details. Its map shows the car marker, the user's first location fix and a
 * walking route between them. Requests go out through model classes tagged with the ACTION_* ids
 * and come back through loadNetData or onErrorCallBack, which branch on that id;
 * stopTimerAndRequests cancels requests by the same ids. A two-stage timer first counts down and
 * then polls the order; in its second stage it counts charged time up, refreshes the cost each
 * minute and auto-cancels the order when it runs out. Results that carry an order state send the
 * user to the detail, payment or home screen, and that move waits while the activity is stopped.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.AutoUseCarAndChargingBean;
import com.dalribex.template.bean.CancelOrderBean;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.GettakeReturnSettingBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.helper.DrawerController;
import com.dalribex.template.model.AutoUseCarAndChargingModel;
import com.dalribex.template.model.CancelOrderModel;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GettakeReturnSettingModel;
import com.dalribex.template.overlay.WalkingRouteOverlay;
import com.dalribex.template.utils.ActivityAnimationDialog;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.ControlFeedbackHelper;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtil;
import com.dalribex.template.widget.CombSlideUnlockView;
import com.dalribex.template.widget.ReturnAreaDialog;
import com.dalribex.template.widget.RightMenuPanelView;
import com.bumptech.glide.Glide;
import com.spi.library.dialog.CommonDialog;
import com.spi.library.util.AppLog;
import com.spi.library.util.AppManager;
import com.spi.library.view.wheel.JudgeDate;

import commonlibrary.net.NetCallback;
import commonlibrary.base.ImageConfig;
import commonlibrary.common.ModelCallback;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车界面
 */
public class UnlockActivity extends HomeBaseActivity implements View.OnClickListener, ControlFeedbackHelper.ControlListener,
        CombSlideUnlockView.OnUnlockListener, RightMenuPanelView.OnMenuItemSelectedListener, ModelCallback, NetCallback {

    private static final String TAG = UnlockActivity.class.getSimpleName();

    /**
     * The request codes are consecutive offsets from the base that AppUtils.generateRequestCode
     * returns, so the eight ids below differ from each other. Each one is the actionId that the
     * models report back to loadNetData and onErrorCallBack. Each is also a value passed to
     * cancelAll on the shared request queue.
     */
    private static final int ACTION_BASE = AppUtils.generateRequestCode();
    private static final int ACTION_LOAD_ORDER = ACTION_BASE + 1;
    private static final int ACTION_REFRESH_ORDER = ACTION_BASE + 2;
    private static final int ACTION_CANCEL_ORDER = ACTION_BASE + 3;
    private static final int ACTION_AUTO_CANCEL = ACTION_BASE + 4;
    private static final int ACTION_CONTROL_UNLOCK = ACTION_BASE + 5;
    private static final int ACTION_CONTROL_WHISTLE = ACTION_BASE + 6;
    private static final int ACTION_GET_RETURN_SETTING = ACTION_BASE + 7;
    /**
     * ACTION_POLL_STATUS is sent when the stage-1 countdown ends and on its delayed retries
     * through handler message 102. ACTION_REFRESH_ORDER is the once-a-minute cost refresh during
     * stage 2.
     */
    private static final int ACTION_POLL_STATUS = ACTION_BASE + 8;

    /**
     * Lists every action id, so cancelPendingRequests can drop all of this screen's outstanding
     * requests in one loop when it navigates away, auto-cancels or is destroyed.
     */
    private static final int[] ACTION_IDS = new int[]{ACTION_LOAD_ORDER, ACTION_REFRESH_ORDER, ACTION_CANCEL_ORDER,
            ACTION_AUTO_CANCEL, ACTION_CONTROL_UNLOCK, ACTION_CONTROL_WHISTLE, ACTION_GET_RETURN_SETTING,
            ACTION_POLL_STATUS};

    private TextView carModelView;//车型
    private TextView plateNumberView;//车牌号
    private TextView timingView;//计费时间
    private TextView costView;//用车费用
    /**
     * timingView1, timingView2 and timeIconView are hidden when stage 2 starts, which leaves
     * timingView and costView as the live readouts.
     */
    private TextView timingView1;
    private TextView timingView2;
    private ImageView timeIconView;

    private TextView callView;//拨打电话
    private TextView whistleView;//鸣笛 寻车

    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;

    /**
     * Set only once, from the first usable location fix. The distance text, the route search and
     * the padded map bounds all need both this and carLatLng to be non-null.
     */
    private LatLng userLatLng;
    /**
     * Set only once, in initUI, and only when the order's lat and lng both parse to non-zero
     * values. Later order reloads do not move the marker.
     */
    private LatLng carLatLng;

    private WalkingRouteOverlay walkingRouteOverlay;
    private Overlay carOverlay;

    private MyLocationData myLocationData;
    private BitmapDescriptor locationIcon;
    private MyLocationConfiguration myLocationConfig;

    /**
     * Once this is true, LocationReceiver ignores every further fix.
     */
    private boolean locationReceived;
    /**
     * Also set to true when the two points are more than 200 km apart, so no search is ever sent.
     * It stays false after a failed search, so the next map status change tries again.
     */
    private boolean walkingRouteFound;
    /**
     * Stops overlapping route searches. It is cleared in the walking result callback, or at once
     * when no search is sent.
     */
    private boolean walkingSearching;
    private boolean updatingRoute;
    /**
     * Until the map reports it has loaded, adjustMapScale only sets pendingScaleAdjust.
     * onMapLoaded then turns that flag into a delayed call.
     */
    private boolean mapLoaded;
    private boolean pendingScaleAdjust;

    /**
     * Holds the latest order from a load, poll or refresh response. In the poll/refresh branch it
     * is replaced even on a non-success code, so it can become null; the click and menu handlers
     * therefore check it before use.
     */
    private AutoUseCarAndChargingBean.DataEntity orderData;

    /**
     * At most one timer runs at a time, because beginTimerCount cancels the previous one before it
     * creates a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * The length of stage 2 in milliseconds. setTimer converts it from the order's
     * chargingTimespan, which is given in minutes.
     */
    private long chargingTimespanMillis;
    /**
     * The count-up shown in stage 2. It starts as the timespan minus the remaining time and grows
     * by 1000 ms on each tick.
     */
    private long chargingElapsedMillis;

    /**
     * Set when the stage-2 timer finishes and the automatic cancel is sent. After that, a photo
     * result no longer triggers an unlock in onActivityResult.
     */
    private boolean autoCancelled;

    /**
     * Holds the server's iftakeImg value. "1" means a photo is needed before unlocking and "0"
     * means it is not. It is null until the return setting has been fetched, and in that case
     * onUnlock fetches the setting first.
     */
    private String takeImgState;

    /**
     * Read from preferences at creation. It is parsed only when the cancel menu item is chosen.
     */
    private String cancelCountText;
    /**
     * Set after FindCarPhotoActivity returns RESULT_OK, so later unlock attempts skip the photo
     * step.
     */
    private boolean photoTaken;

    /**
     * True from onStop until onRestart. While it is true, navigateWhenResumed stores the target in
     * pendingNavigateClass instead of leaving the screen.
     */
    private boolean activityPaused;
    /**
     * onStop clears this, so onRestart replays only a navigation that was requested after the
     * activity stopped.
     */
    private Class pendingNavigateClass;

    /**
     * Set by the first back press and cleared by handler message 101 two seconds later. A second
     * press inside that window exits the app.
     */
    private boolean backPressedOnce;

    private ControlFeedbackHelper controlFeedbackHelper;

    /**
     * This flag lives only as long as the activity instance, so the tip dialog appears again
     * whenever the screen is recreated.
     */
    private boolean firstMenuPress = true;//判断是否第一次点击还车区域菜单
    private RelativeLayout guideMainLayout;
    private RelativeLayout guideMenuLayout;
    private RelativeLayout guidePicLayout;

    /**
     * Opens this screen for orderId with FLAG_ACTIVITY_CLEAR_TOP, then finishes the calling
     * activity so the caller is not left behind this screen in the back stack.
     */
    public static void start(Activity activity, String orderId) {
        Intent intent = new Intent(activity, UnlockActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            SetStatusBarColor();
        }
        setContentView(R.layout.activity_unlock);
        bindView();


        // orderId must be read before requestOrderInfo runs, because every request builder sends
        // nothing while orderId is empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }

        // The feedback helper must exist before any control command can be sent. controlOrderCar
        // shows it, and onDestroy releases it.
        controlFeedbackHelper = new ControlFeedbackHelper(getApplicationContext());
        // initMap also starts the location client, so the location fix and the order load run at
        // the same time. Whichever finishes second completes the route.
        initMap();
        // The first load shows the network dialog. Its response arrives in loadNetData under
        // ACTION_LOAD_ORDER, which fills orderData and calls initUI.
        requestOrderInfo(true, ACTION_LOAD_ORDER);
        // drawerController is created here, after bindView. The guide branch below, onClick, the
        // back-key handling and onDestroy all depend on it.
        drawerController = new DrawerController(this);

        cancelCountText = UserPrefs.getCancelOrderCount();


        MapView.setMapCustomEnable(true);

        // While the first-run guide is shown, the drawer is locked closed. Tapping guideMainLayout
        // hides the three overlays, unlocks the drawer and clears the preference, so the guide
        // does not appear again.
        if (UserPrefs.isShowGuide()) {
            guideMainLayout.setVisibility(View.VISIBLE);
            guideMenuLayout.setVisibility(View.VISIBLE);
            guidePicLayout.setVisibility(View.VISIBLE);
            drawerController.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            guideMainLayout.setVisibility(View.GONE);
            guideMenuLayout.setVisibility(View.GONE);
            guidePicLayout.setVisibility(View.GONE);
        }
    }

    private ImageView carImageView;

    private Toolbar toolbar;
    private ImageView menuIcon;
    private LinearLayout dragView;
    private CombSlideUnlockView slideUnlockView;
    private RightMenuPanelView rightMenuPanel;

    private RelativeLayout addressLayout;
    private TextView navAddressView;
    private TextView navDistanceView;

    private ImageButton parkingButton;
    private ImageButton returnPicButton;

    private RelativeLayout rootLayout;

    @Override
    public void bindView() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        dragView = (LinearLayout) findViewById(R.id.dragView);
        slideUnlockView = (CombSlideUnlockView) findViewById(R.id.slideUnlock);
        mapView = (MapView) findViewById(R.id.map_view);
        rightMenuPanel = (RightMenuPanelView) findViewById(R.id.mRightMenuPanelView);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_adress);
        navAddressView = (TextView) findViewById(R.id.tv_nav_address);
        navDistanceView = (TextView) findViewById(R.id.tv_nav_distance);
        parkingButton = (ImageButton) findViewById(R.id.btn_parking);
        returnPicButton = (ImageButton) findViewById(R.id.btn_return_picture);
        carImageView = (ImageView) findViewById(R.id.iv_car);
        carModelView = (TextView) findViewById(R.id.tv_car_model);
        plateNumberView = (TextView) findViewById(R.id.tv_car_number);
        timingView = (TextView) findViewById(R.id.tv_timing);
        costView = (TextView) findViewById(R.id.tv_cost);
        timingView1 = (TextView) findViewById(R.id.tv_timing1);
        timingView2 = (TextView) findViewById(R.id.tv_timing2);
        timeIconView = (ImageView) findViewById(R.id.iv_time);
        callView = (TextView) findViewById(R.id.tv_call);
        whistleView = (TextView) findViewById(R.id.ivWhistle);

        guideMainLayout = (RelativeLayout) findViewById(R.id.rl_guide_main);
        guideMenuLayout = (RelativeLayout) findViewById(R.id.rl_guide_menu);
        guidePicLayout = (RelativeLayout) findViewById(R.id.rl_guide_pic);

        // The title is cleared on both the toolbar and the action bar. The home button shows the
        // back icon, but onOptionsItemSelected opens the drawer instead of navigating up.
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIcon());
        // The hotline number from preferences is put into the call label. Tapping the label goes
        // through drawerController.callHotline.
        callView.setText(getResources().getString(R.string.text_hot_phone, UserPrefs.getServicePhone()));


        callView.setOnClickListener(this);
        menuIcon.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        parkingButton.setOnClickListener(this);
        returnPicButton.setOnClickListener(this);
        whistleView.setOnClickListener(this);
        // When the slider completes, onUnlock runs, which starts the photo/setting/unlock chain.
        slideUnlockView.setOnUnlock(this);
        // The right panel's cancel item is made visible here. onMenuItemSelected handles it as
        // position 5.
        rightMenuPanel.setItemQuxiaoVisibility(View.VISIBLE);
        rightMenuPanel.setOnMenuItemSelectedListener(this);
        guideMainLayout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(TAG, "onResume. ");
        // The map view receives the activity's resume, pause and destroy calls, as the map SDK's
        // MapView requires.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Navigation that was deferred while the activity was stopped is replayed here. It only
        // runs if the activity is neither finishing nor destroyed, and isDestroyed exists only
        // from API 17, hence the version check.
        activityPaused = false;
        if (pendingNavigateClass != null && this != null) {
            if (!isFinishing()) {
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                    navigateTo(pendingNavigateClass);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The address bar opens navigation to the car, but only once the order has loaded, because
        // it needs the vehicle id.
        if (v.getId() == R.id.rl_adress) {
            if (orderData != null) {
                NavigationActivity.start(this, orderData.getVehicleId());
            }
        } else if (v.getId() == R.id.btn_parking) {
            // Parking photos: each non-empty name among pic1 to pic3 gets ImageConfig.IMAGE_URL
            // prefixed, in that order, and the gallery dialog opens with type "1". If all three
            // are empty, nothing happens.
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.toast_net_error);
            } else if (orderData != null) {
                if (isNotEmpty(orderData.getParkingPic1()) || isNotEmpty(orderData.getParkingPic2()) || isNotEmpty(orderData.getParkingPic3())) {
                    List<String> listStr = new ArrayList<>();
                    if (isNotEmpty(orderData.getParkingPic1())) listStr.add(ImageConfig.IMAGE_URL + orderData.getParkingPic1());
                    if (isNotEmpty(orderData.getParkingPic2())) listStr.add(ImageConfig.IMAGE_URL + orderData.getParkingPic2());
                    if (isNotEmpty(orderData.getParkingPic3())) listStr.add(ImageConfig.IMAGE_URL + orderData.getParkingPic3());
                    AppLog.debug(TAG, "listStr=" + listStr.toString());
                    ActivityAnimationDialog animationDialog = new ActivityAnimationDialog(this, R.style.activityAnimation, listStr, "1");
                    animationDialog.show();
                }
            }
        } else if (v.getId() == R.id.btn_return_picture) {
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.toast_net_error);
            } else if (orderData != null) {
                // Return photos: returnImg1 and returnImg2 take precedence, and returnPic is shown
                // on its own only when both are empty. For example, with only returnPic set, the
                // list holds one URL. The dialog opens with type "2".
                if (isNotEmpty(orderData.getReturnPic()) || isNotEmpty(orderData.getReturnImg1()) || isNotEmpty(orderData.getReturnImg2())) {
                    List<String> listStr = new ArrayList<>();
                    if (isNotEmpty(orderData.getReturnImg1()) || isNotEmpty(orderData.getReturnImg2())) {
                        if (isNotEmpty(orderData.getReturnImg1())) listStr.add(ImageConfig.IMAGE_URL + orderData.getReturnImg1());
                        if (isNotEmpty(orderData.getReturnImg2())) listStr.add(ImageConfig.IMAGE_URL + orderData.getReturnImg2());
                    } else {
                        listStr.add(ImageConfig.IMAGE_URL + orderData.getReturnPic());
                    }
                    AppLog.debug(TAG, "listStr=" + listStr.toString());
                    ActivityAnimationDialog animationDialog = new ActivityAnimationDialog(this, R.style.activityAnimation, listStr, "2");
                    animationDialog.show();
                }
            }
        } else if (v.getId() == R.id.tv_call) {
            drawerController.callHotline();
        } else if (v.getId() == R.id.ivWhistle) {
            // Sends the find-car command with the order's speakType, which chooses the feedback
            // variant shown.
            if (orderData != null) {
                controlOrderCar(WHISTLE_TYPE, orderData.getSpeakType());
            }
        } else if (v.getId() == R.id.iv_menu) {
            AppLog.debug(TAG, "onClick. " + rightMenuPanel.getLeft()
                    + ", " + rightMenuPanel.getTop()
                    + ", " + rightMenuPanel.getRight()
                    + ", " + rightMenuPanel.getBottom());
            // Toggles the right panel and swaps the icon between the menu and close images.
            // onMenuItemSelected and the back key put the menu icon back.
            if (rightMenuPanel.isDrawerOpen()) {
                menuIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_caidan));
                rightMenuPanel.closeDrawerAnimated();
            } else {
                menuIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_guanbi));
                rightMenuPanel.openDrawer();
            }
        } else if (v.getId() == R.id.rl_guide_main) {
            guideMainLayout.setVisibility(View.GONE);
            guideMenuLayout.setVisibility(View.GONE);
            guidePicLayout.setVisibility(View.GONE);
            drawerController.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            UserPrefs.setShowGuide(false);
        }
    }

    private void initMap() {
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();
        // Rotation and overlook gestures are turned off, so the map stays flat and north-up for
        // the latitude padding in adjustMapScale.
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        initLocation();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // After every camera change, this fills in whatever is still missing. It reloads
                // the order if the car position is unknown, requests a location if the user
                // position is unknown, and retries the route if both are known but no route has
                // been found. This is how failed loads and searches get retried.
                AppLog.debug(TAG, "onMapStatusChangeFinish");
                if (userLatLng == null && carLatLng == null) {
                    requestOrderInfo(false, ACTION_LOAD_ORDER);
                    locationClient.requestLocation();
                } else if (userLatLng == null) {
                    locationClient.requestLocation();
                } else if (carLatLng == null) {
                    requestOrderInfo(false, ACTION_LOAD_ORDER);
                } else if (!walkingRouteFound && !walkingSearching) {
                    searchWalkingRoute();
                }
            }
        });

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                AppLog.debug(TAG, "onMapLoaded.");
                // If adjustMapScale ran before the map loaded, it left pendingScaleAdjust set, and
                // the call is replayed 3000 ms after loading. It is posted through handler, so
                // onDestroy's removeCallbacksAndMessages drops it if the screen closes first.
                mapLoaded = true;
                if (pendingScaleAdjust) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustMapScale();
                        }
                    }, 3000);
                }
            }
        });
    }

    private void initLocation() {
        // The location layer is enabled before any fix arrives. LocationReceiver later supplies
        // its data and icon configuration.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(getApplicationContext());
        // Each location result reaches LocationReceiver, which acts only on the first fix with
        // usable coordinates. The coordinates are requested in bd09ll, the type used for the car's
        // LatLng and for the map.
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(0);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        locationClient.setLocOption(option);
        locationClient.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is FindCarPhotoActivity, started from onUnlock or from the return-setting
        // response. On RESULT_OK the unlock command follows, unless stage 2 has already
        // auto-cancelled the order or the activity is going away.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppLog.debug(TAG, "onActivityResult. take photo result. Activity.RESULT_OK");
            photoTaken = true;
            if (!autoCancelled) {
                if (this != null) {
                    if (!isFinishing()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                            controlOrderCar(UNLOCK_TYPE, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取订单详情
     *
     * @param isShowDialog
     */
    private void requestOrderInfo(boolean isShowDialog, int actionId) {
        // A customer id of "-1" sends the user to LoginActivity and sends no request.
        if (!UserPrefs.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            // When offline, only poll requests are retried, through handler message 102 after 30 s
            // while retryCount is below 12. retryCount starts at 1 and is shared with
            // onErrorCallBack, so at most 11 poll retries happen over the screen's life.
            if (!isNetworkAvailable(getApplicationContext())) {
                if (actionId == ACTION_POLL_STATUS) {
                    if (retryCount < 12) {
                        retryCount++;
                        handler.sendEmptyMessageDelayed(102, 30000);
                    }
                }
                if (isShowDialog) {
                    toast(R.string.comm_net_unavailable);
                }
            } else {
                if (isShowDialog) {
                    requestMap.setShowNetDialog(this);
                }

                // With an empty orderId nothing is sent, although the network dialog may already
                // be attached to the map.
                if (isNotEmpty(orderId)) {
                    requestMap.put("orderId", orderId);
                    // The token is computed after orderId is in the map, for the
                    // autoUseCarAndCharging path. The model constructor sends the request and
                    // reports back to this activity under actionId.
                    requestMap.put("token", RequestSigner.sign("/order/autoUseCarAndCharging", requestMap));
                    AppLog.debug(TAG, "getAutoUseCarAndCharging. actionId:  " + actionId);
                    new AutoUseCarAndChargingModel(this, requestMap, actionId);
                }
            }

        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    private void showCancelOvertimeDialog() {
        // This second confirmation is shown when the user cancels during stage 2, which is
        // detected by costView being visible. OK sends the user cancel with the network dialog.
        CommonDialog cancelOrderTimeDialog = new CommonDialog(this);
        cancelOrderTimeDialog.setMessage(getResources().getString(R.string.need_pay_overtime_charges));
        cancelOrderTimeDialog.setNegativeButton(getResources().getString(R.string.text_cancel), null);
        cancelOrderTimeDialog.setPositiveButton(getResources().getString(R.string.button_ok), new CommonDialog.DialogClickListener() {
            @Override
            public void onClick() {
                cancelOrder(ACTION_CANCEL_ORDER, true);
            }
        });
        cancelOrderTimeDialog.show();
    }

    /**
     * Both the timer's automatic cancel (ACTION_AUTO_CANCEL) and the user's cancel
     * (ACTION_CANCEL_ORDER) use this method, and loadNetData answers both in one branch. When
     * offline, nothing is sent and a toast appears only if isShowDialog is true.
     */
    private void cancelOrder(int actionId, boolean isShowDialog) {
        if (!UserPrefs.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                if (isShowDialog) {
                    toast(R.string.comm_net_unavailable);
                }
            } else {
                if (isShowDialog) {
                    requestMap.setShowNetDialog(this);
                }
                if (isNotEmpty(orderId)) {
                    // customerId and orderId are both in the map before the token is computed for
                    // the orderCancel path.
                    requestMap.put("customerId", UserPrefs.getCustomerId());
                    requestMap.put("orderId", orderId);
                    requestMap.put("token", RequestSigner.sign("/order/orderCancel", requestMap));
                    new CancelOrderModel(this, requestMap, actionId);
                }
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * 获取还车图片设置
     */
    private void requestTakeReturnSetting(boolean isShowDialog) {
        // The response to this request sets the ifreturnImg preference and takeImgState.
        // loadNetData then continues the unlock decision that onUnlock could not make.
        if (!UserPrefs.getCustomerId().equals("-1")) {
            RequestMap requestMap = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                if (isShowDialog) {
                    toast(R.string.comm_net_unavailable);
                }
            } else {
                if (isShowDialog) {
                    requestMap.setShowNetDialog(this);
                }
                // The request is only sent when orderId is non-empty.
                if (isNotEmpty(orderId)) {
                    new GettakeReturnSettingModel(this, requestMap, ACTION_GET_RETURN_SETTING);
                }
            }

        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * These values are sent as the "type" parameter of the control command and passed to
     * ControlFeedbackHelper. controlOrderCar also picks the action id from them.
     */
    private int UNLOCK_TYPE = 1;
    private int WHISTLE_TYPE = 4;

    /**
     * 控车指令
     *
     * @param type 类型(1:解锁/4:寻车)
     */
    private void controlOrderCar(int type, String speakType) {
        // The network check comes first. Being offline always shows a toast here, because control
        // commands are user actions.
        if (!isNetworkAvailable(getApplicationContext())) {
            toast(R.string.comm_net_unavailable);
        } else {
            if (!UserPrefs.getCustomerId().equals("-1")) {
                RequestMap requestMap = new RequestMap();

                if (isNotEmpty(orderId)) {
                    requestMap.put("customerId", UserPrefs.getCustomerId());
                    requestMap.put("orderId", orderId);
                    requestMap.put("type", String.valueOf(type));
                    // The token is computed before lat and lng are added; the coordinates go in
                    // only when a location fix exists.
                    requestMap.put("token", RequestSigner.sign("/operation/lock", requestMap));
                    if (userLatLng != null) {
                        requestMap.put("lat", String.valueOf(userLatLng.latitude));
                        requestMap.put("lng", String.valueOf(userLatLng.longitude));
                    }

                    // For find-car with speakType "2", the helper receives 42 instead of
                    // WHISTLE_TYPE. loadNetData passes the same value to onSuccess for that case,
                    // so the show and success calls match.
                    if (type == WHISTLE_TYPE && "2".equals(speakType)) {//闪灯寻车
                        controlFeedbackHelper.show(rootLayout, 42, this);
                    } else {
                        controlFeedbackHelper.show(rootLayout, type, this);
                    }

                    // The type chooses which action id the response comes back under. Any other
                    // type shows feedback but sends no request.
                    if (type == UNLOCK_TYPE) {
                        new ControlOrderCarModel(this, requestMap, ACTION_CONTROL_UNLOCK);
                    } else if (type == WHISTLE_TYPE) {
                        new ControlOrderCarModel(this, requestMap, ACTION_CONTROL_WHISTLE);
                    }
                }
            } else {
                gotoActivity(LoginActivity.class);
            }
        }
    }

    @Override
    public void loadNetData(Object obj, int actionId) {
        // This is the single entry point for model responses. It branches on actionId and casts
        // obj to the bean type that the matching model produces. Throughout, code "10000" is
        // treated as success.
        AppLog.debug(TAG, "loadNetData. actionId=" + actionId);
        // On the first load, success stores the order and builds the UI. Failure shows the server
        // message if there is one. The progress dialog is dismissed either way.
        if (actionId == ACTION_LOAD_ORDER) {//加载用车及充电中订单数据
            AutoUseCarAndChargingBean baseBean = (AutoUseCarAndChargingBean) obj;
            if (baseBean.getCode().equals("10000")) {
                orderData = baseBean.getData();
                initUI(actionId);
            } else {
                if (isNotEmpty(baseBean.getMessage())) {
                    toast(baseBean.getMessage());
                }
            }
            dismissDialog();
        } else if (actionId == ACTION_POLL_STATUS || actionId == ACTION_REFRESH_ORDER) {
            //第一阶段倒计时结束时查询订单状态，成功后重新计时
            //第二阶段计时中更新当前费用
            AutoUseCarAndChargingBean baseBean = (AutoUseCarAndChargingBean) obj;
            // While the order is still in state "0", a poll restarts the timer through setTimer,
            // which picks the stage from the new remaining times. A refresh only rewrites the cost
            // text.
            if (baseBean.getCode().equals("10000")) {
                orderData = baseBean.getData();
                if (orderData != null && String.valueOf(0).equals(orderData.getOrderState())) {
                    if (actionId == ACTION_POLL_STATUS) {
                        setTimer(actionId);
                    } else {
                        String costString = CameraUtils.formatPrice(orderData.getCost());
                        AppLog.info(TAG, "loadNetData. $$$$ refresh cost:   remainingChargeEndTime=" +
                                orderData.getRemainingChargeEndTime()
                                + ", cost=" + costString);
                        costView.setText(getString(R.string.money_for_charging, costString));
                    }
                }
            } else {
                // On failure, if the order has left state "0", the user is moved on by
                // jumpByOrderState. Otherwise the message is only shown and logged.
                orderData = baseBean.getData();
                if (orderData != null && !String.valueOf(0).equals(orderData.getOrderState())) {
                    toast(baseBean.getMessage());
                    jumpByOrderState(orderData.getOrderState(), null);
                } else {
                    toast(baseBean.getMessage());
                    AppLog.warn(TAG, "loadNetData. autoUseCarAndCharging fail. "
                            + baseBean.getCode() + ", " + baseBean.getMessage());
                }
            }
        } else if (actionId == ACTION_CANCEL_ORDER || actionId == ACTION_AUTO_CANCEL) {
            CancelOrderBean baseBean = (CancelOrderBean) obj;
            if (baseBean.getCode().equals("10000")) {
                // On success, a non-empty orderState decides the next screen, with isCharge passed
                // along for state 40.
                CancelOrderBean.DataEntity dataEntity = baseBean.getData();
                if (dataEntity != null) {
                    if (isNotEmpty(dataEntity.getOrderState())) {
                        jumpByOrderState(dataEntity.getOrderState(), dataEntity.getIsCharge());
                    } else {
                        //orderState 为空时按 isCharge 跳转
                        if ("1".equals(dataEntity.getIsCharge())) {//如果有未支付金额, 跳入订单支付界面
                            navigateTo(OrderPayActivity.class);
                        } else if ("0".equals(dataEntity.getIsCharge())) {//否则直接跳入首页
                            navigateTo(MainActivity2.class);
                        } else {
                            navigateTo(MainActivity2.class);
                            AppLog.error(TAG, "loadNetData. cancel order. actionId=" + actionId + ", isCharge=" + dataEntity.getIsCharge());
                        }
                    }
                }
            } else {
                // On failure, an order that has left state "0" is still routed by its state, so
                // the user is not left on a finished order.
                CancelOrderBean.DataEntity dataEntity = baseBean.getData();

                if (dataEntity != null && !String.valueOf(0).equals(dataEntity.getOrderState())) {
                    toast(baseBean.getMessage());
                    jumpByOrderState(dataEntity.getOrderState(), dataEntity.getIsCharge());
                } else {
                    toast(baseBean.getMessage());
                    AppLog.warn(TAG, "loadNetData. cancel order fail. " + baseBean.getCode() + ", " + baseBean.getMessage());
                }
            }
            dismissDialog();
        } else if (actionId == ACTION_GET_RETURN_SETTING) {
            GettakeReturnSettingBean baseBean = (GettakeReturnSettingBean) obj;
            if (baseBean.getCode().equals("10000")) {
                // The ifreturnImg preference stored here is read later by navigateTo to choose the
                // return-photo step before payment.
                UserPrefs.setIfreturnImg(baseBean.getData().getIfreturnImg());
                AppLog.info(TAG, "loadNetData. GETTAKE_RETURN_SETTING_MODEL. UserData.getIfreturnImg()=" + UserPrefs.getIfreturnImg());
                takeImgState = baseBean.getData().getIftakeImg();
                // This repeats onUnlock's decision now that iftakeImg is known. "1" asks for a
                // photo unless one was already taken, "0" unlocks at once, and any other value
                // only shows the message.
                if ("1".equals(baseBean.getData().getIftakeImg())) {
                    if (photoTaken) {
                        controlOrderCar(UNLOCK_TYPE, null);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), FindCarPhotoActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivityForResult(intent, 1);
                    }
                } else if ("0".equals(baseBean.getData().getIftakeImg())) {
                    controlOrderCar(UNLOCK_TYPE, null);
                } else {
                    toast(baseBean.getMessage());
                    AppLog.error(TAG, "loadNetData. gettakeReturnSetting iftakeImg=" + takeImgState);
                }
            } else {
                if (isNotEmpty(baseBean.getMessage())) {
                    toast(baseBean.getMessage());
                }
            }
            dismissDialog();
        } else if (actionId == ACTION_CONTROL_UNLOCK) {
            final ControlOrderCarBean controlOrderCarBean = (ControlOrderCarBean) obj;
            // On success, the helper plays its success feedback and then runs onComplete, which
            // stops the timer and requests and always finishes this screen.
            if (controlOrderCarBean.getCode().equals("10000")) {
                controlFeedbackHelper.showSuccessAndThen(UNLOCK_TYPE, new ControlFeedbackHelper.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        ControlOrderCarBean.DataEntity dataEntity = null;
                        boolean showOrderDetail = false;

                        if (controlOrderCarBean.getData() != null) {
                            dataEntity = controlOrderCarBean.getData();
                            if (dataEntity != null && "1".equals(dataEntity.getOrderFinish())) {
                                showOrderDetail = true;
                            }
                        }

                        //orderFinish 为 1 时回到首页，否则跳转到订单详情
                        stopTimerAndRequests();
                        if (showOrderDetail) {
                            toast(R.string.toast_order_cancel_or_complete);
                            Intent intent = new Intent(UnlockActivity.this, MainActivity2.class);
                            intent.putExtra("notShowAdverise", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            OrderDetailActivity.skipToActivity(UnlockActivity.this, orderId, false);
                        }
                        finish();
                    }
                });
            } else {
                // Failures are split by AppUtils.isBusinessError: business failures use
                // showFailMessage, all others showErrorMessage. The message text comes from the
                // response either way.
                if (AppUtils.isBusinessError(controlOrderCarBean)) {
                    controlFeedbackHelper.showFailMessage(controlOrderCarBean.getMessage());
                } else {
                    controlFeedbackHelper.showErrorMessage(controlOrderCarBean.getMessage());
                }
            }
        } else if (actionId == ACTION_CONTROL_WHISTLE) {
            ControlOrderCarBean controlOrderCarBean = (ControlOrderCarBean) obj;
            if (controlOrderCarBean.getCode().equals("10000")) {
                // The same speakType check as in controlOrderCar chooses 42 or WHISTLE_TYPE, so
                // success is reported for the variant that was shown.
                if (orderData != null && "2".equals(orderData.getSpeakType())) {
                    controlFeedbackHelper.onSuccess(42);
                } else {
                    controlFeedbackHelper.onSuccess(WHISTLE_TYPE);
                }
            } else {
                if (AppUtils.isBusinessError(controlOrderCarBean)) {
                    controlFeedbackHelper.showFailMessage(controlOrderCarBean.getMessage());
                } else {
                    controlFeedbackHelper.showErrorMessage(controlOrderCarBean.getMessage());
                }
            }
        }
    }

    /**
     * Results that arrive while the activity is stopped are stored and replayed by onRestart
     * instead of starting a screen from the background. Otherwise the user navigates at once.
     */
    private void navigateWhenResumed(Class cls) {
        if (activityPaused) {
            pendingNavigateClass = cls;
        } else {
            navigateTo(cls);
        }
    }

    private void navigateTo(Class cls) {
        // The timer and requests are stopped first, so no tick or response fires after leaving.
        // For an unknown class the method returns without finishing, but they stay stopped.
        stopTimerAndRequests();
        if (OrderDetailActivity.class.equals(cls)) {
            OrderDetailActivity.skipToActivity(this, orderId, false);
        } else if (OrderPayActivity.class.equals(cls)) {
            // The payment route goes through ReturnCarPhotoActivity when the stored ifreturnImg is
            // "1". Otherwise it opens OrderPayActivity directly.
            if (UserPrefs.getIfreturnImg().equals("1")) {
                ReturnCarPhotoActivity.start(this, orderId);
            } else {
                OrderPayActivity.start(this, orderId);
            }
        } else if (MainActivity2.class.equals(cls)) {
            // Home is opened with the notShowAdverise extra and CLEAR_TOP, then this screen
            // finishes.
            Intent intent = new Intent(this, MainActivity2.class);
            intent.putExtra("notShowAdverise", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            return;
        }
        finish();
    }

    private void jumpByOrderState(String orderState, String isCharge) {
        // If parsing fails, -1 is kept, which only logs an error and causes no navigation.
        int intOrderState = -1;
        try {
            intOrderState = Integer.parseInt(orderState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // State 0 means the order is still in use, so the screen stays. 10 goes to order detail;
        // 20 and 30 go to payment; 40 goes to payment only when isCharge is "1", otherwise home;
        // 50 goes home.
        if (intOrderState == 0) {

        } else if (intOrderState == 10) {
            navigateWhenResumed(OrderDetailActivity.class);
        } else if (intOrderState == 20 || intOrderState == 30) {
            navigateWhenResumed(OrderPayActivity.class);
        } else if (intOrderState == 40) {//isCharge 为 1 时跳入订单支付界面
            if ("1".equals(isCharge)) {
                navigateWhenResumed(OrderPayActivity.class);
            } else {
                navigateWhenResumed(MainActivity2.class);
            }
        } else if (intOrderState == 50) {
            navigateWhenResumed(MainActivity2.class);
        } else {
            AppLog.error(TAG, "jumpByOrderState intOrderState=" + intOrderState);
        }
    }

    private void initUI(int actionId) {
        // A load response without data leaves the screen as it is.
        if (orderData == null) {
            return;
        }

        AppLog.info(TAG, "initUI. orderState=" + orderData.getOrderState() +
                ", lon=" + orderData.getLng() + ", lat=" + orderData.getLat());

        // The car marker is added only the first time. Unparsable coordinates leave lat and lon at
        // 0, which skips the marker. refreshRouteAndDistance then starts the route if the user
        // position is already known.
        if (carLatLng == null && isNotEmpty(orderData.getLat()) && isNotEmpty(orderData.getLng())) {
            double lat = 0;
            double lon = 0;
            try {
                lat = Double.valueOf(orderData.getLat());
                lon = Double.valueOf(orderData.getLng());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lat != 0 && lon != 0) {
                carLatLng = new LatLng(lat, lon);
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_location);
                MarkerOptions options = new MarkerOptions().position(carLatLng).icon(icon);
                if (carOverlay != null) {
                    carOverlay.remove();
                }
                carOverlay = baiduMap.addOverlay(options);
                refreshRouteAndDistance();
            }
        }

        String vehicleId = orderData.getVehicleId();
        String speakType = orderData.getSpeakType();
        String lat = orderData.getLat();
        String lon = orderData.getLng();
        String rentPosition = orderData.getRentPosition();
        String parkingPic1 = orderData.getParkingPic1();
        String parkingPic2 = orderData.getParkingPic2();
        String parkingPic3 = orderData.getParkingPic3();
        String returnPic = orderData.getReturnPic();
        String returnImg1 = orderData.getReturnImg1();
        String returnImg2 = orderData.getReturnImg2();
        String vehileModePic = orderData.getVehileModePic();//车型图片
        String vehicleMode = orderData.getVehicleMode();
        String plateNo = orderData.getPlateNo();
        String orderTime = orderData.getOrderTime();
        String unpayTimespan = orderData.getUnpayTimespan();
        String chargingTime = orderData.getChargingTime();
        String chargingTimespan = orderData.getChargingTimespan();
        String orderState = orderData.getOrderState();

        String remianingUnpayEndTime = orderData.getRemainingUnpayEndTime();
        String remianingChargeEndTime = orderData.getRemainingChargeEndTime();

        // These text fields are set on every load, with fixed placeholder text when the model or
        // plate is empty.
        navAddressView.setText(rentPosition);

        if (isNotEmpty(vehicleMode)) {
            carModelView.setText(vehicleMode);
        } else {
            carModelView.setText("暂无车名");
        }

        if (isNotEmpty(plateNo)) {
            plateNumberView.setText(plateNo);
        } else {
            plateNumberView.setText("暂无车牌号");
        }

        if (isNotEmpty(vehileModePic)) {
            Glide.with(this).load(ImageConfig.IMAGE_URL + vehileModePic).asBitmap().centerCrop().into(carImageView);
        }

        // An unparsable orderState shows a toast and returns before the whistle label, photo
        // buttons and timer are set up.
        int intOrderState = 0;
        try {
            intOrderState = Integer.parseInt(orderState);
        } catch (NumberFormatException e) {
            AppLog.error(TAG, "initUI. NumberFormatException. orderState=" + orderState);
            toast(R.string.prompt_parse_data_error);
            e.printStackTrace();
            return;
        }

        // speakType "2" and "3" label the find-car button. Any other value hides it. The right
        // panel gets the same value.
        if ("2".equals(speakType)) {
            whistleView.setText(R.string.find_car_and_double_flash);
        } else if ("3".equals(speakType)) {
            whistleView.setText(R.string.find_car_and_whistl);
        } else {
            whistleView.setVisibility(View.GONE);
        }
        rightMenuPanel.setSpeakType(speakType);
        // The photo buttons are only ever shown here, never hidden again, and each needs at least
        // one non-empty picture name.
        if (isNotEmpty(parkingPic1) || isNotEmpty(parkingPic2) || isNotEmpty(parkingPic3)) {
            parkingButton.setVisibility(View.VISIBLE);
        }
        if (isNotEmpty(returnPic) || isNotEmpty(returnImg1) || isNotEmpty(returnImg2)) {
            returnPicButton.setVisibility(View.VISIBLE);
        }

        AppLog.info(TAG, "initUI. =====orderTime=" + AppUtils.formatTime(orderTime)
                + ", chargingTime=" + AppUtils.formatTime(chargingTime)
                + ", unpayTimespan=" + unpayTimespan + ", chargingTimespan=" + chargingTimespan
                + ", remainingUnpayEndTime=" + remianingUnpayEndTime
                + ", remainingChargeEndTime=" + remianingChargeEndTime);
        // Only state 0 (in use) starts a timer. Other states are only logged here; the poll and
        // cancel paths move the user on.
        if (intOrderState == 0) {//进行中
            setTimer(actionId);
        } else {
            AppLog.error(TAG, "initUI. intOrderState=" + intOrderState);
        }


    }

    public void setTimer(int actionId) {
        // Requires orderData to be non-null. Both callers check this first.
        String chargingTimespan = orderData.getChargingTimespan();
        String remianingUnpayEndTime = orderData.getRemainingUnpayEndTime();
        String remianingChargeEndTime = orderData.getRemainingChargeEndTime();

        chargingTimespanMillis = 0;
        long longRemianingUnpayEndTime = 0;
        long longRemianingChargeEndTime = 0;
        try {
            // Minutes become milliseconds; for example "30" gives 30 × 60 × 1000 = 1,800,000 ms.
            // Any unparsable field aborts with a toast and no timer.
            chargingTimespanMillis = Long.valueOf(chargingTimespan) * 60 * 1000;
            longRemianingUnpayEndTime = Long.valueOf(remianingUnpayEndTime);
            longRemianingChargeEndTime = Long.valueOf(remianingChargeEndTime);
        } catch (NumberFormatException e) {
            AppLog.error(TAG, "setTimer. NumberFormatException. " + remianingUnpayEndTime
                    + ", " + remianingChargeEndTime);
            toast(R.string.prompt_parse_data_error);
            e.printStackTrace();
            return;
        }
        AppLog.info(TAG, "setTimer. remainingUnpayEndTime=" + remianingUnpayEndTime
                + ", remainingChargeEndTime=" + remianingChargeEndTime);
        AppLog.info(TAG, "setTimer. longRemianingUnpayEndTime=" + longRemianingUnpayEndTime
                + ", longRemianingChargeEndTime=" + longRemianingChargeEndTime);
        // A non-negative remainingUnpayEndTime selects the stage-1 countdown. For example, 125400
        // rounds to 125000 ms, which shows about 2 minutes 5 seconds.
        if (longRemianingUnpayEndTime >= 0) {
            AppLog.info(TAG, "initUI. 第一阶段倒计时的时间内。");
            beginTimerCount(1, roundToSecond(longRemianingUnpayEndTime), 1000);
        } else if (longRemianingUnpayEndTime == -1) {
            AppLog.info(TAG, "initUI. 第二阶段倒计时的时间内。");
            if (longRemianingChargeEndTime > 0) {
                beginTimerCount(2, roundToSecond(longRemianingChargeEndTime), 1000);
            } else {
                beginTimerCount(2, 0, 1000);
            }
            String costString = CameraUtils.formatPrice(orderData.getCost());
            costView.setText(getString(R.string.money_for_charging, costString));
        } else {
            AppLog.error(TAG, "setTimer. longRemianingUnpayEndTime error. longRemianingUnpayEndTime="
                    + longRemianingUnpayEndTime);
            toast(R.string.prompt_parse_data_error);
        }
    }


    @Override
    public void onUnlock(boolean success) {
        // The success argument is not read. The decision depends only on takeImgState and
        // photoTaken, and when takeImgState is unknown, the return setting is fetched first and
        // its response finishes the decision.
        if ("1".equals(takeImgState)) {
            if (photoTaken) {
                controlOrderCar(UNLOCK_TYPE, null);
            } else {
                Intent intent = new Intent(getApplicationContext(), FindCarPhotoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 1);
            }
        } else if ("0".equals(takeImgState)) {
            controlOrderCar(UNLOCK_TYPE, null);
        } else {
            requestTakeReturnSetting(true);
        }
    }

    private DrawerController drawerController;

    @Override
    protected void onDestroy() {
        // Teardown order: feedback helper, then timer and requests, drawer, location client, then
        // the handler's queued messages (poll retries, back-press reset, delayed scale adjust),
        // and finally the map, before super.
        AppLog.info(TAG, "onDestroy");
        if (controlFeedbackHelper != null) {
            controlFeedbackHelper.release();
        }
        stopTimerAndRequests();
        drawerController.release();
        locationClient.stop();
        handler.removeCallbacksAndMessages(null);
        baiduMap.clear();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void cancel() {
        // ControlFeedbackHelper calls this. It cancels only requests tagged
        // ACTION_CONTROL_WHISTLE.
        RequestManager.getInstance().getRequestQueue().cancelAll(ACTION_CONTROL_WHISTLE);
    }

    @Override
    public void retry(int type) {
        // A retry from the feedback helper resends the same command type with the current
        // speakType, but only when the helper allows it and an order is loaded.
        if (controlFeedbackHelper.canRetry() && orderData != null) {
            controlOrderCar(type, orderData.getSpeakType());
        }
    }

    @Override
    public void bleOverTime(int type) {

    }

    /**
     * Starts at 1 and counts up while below 12, so poll retries stop after 11 attempts spaced 30 s
     * apart. Offline checks and request errors share the count.
     */
    private int retryCount = 1;

    @Override
    public void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String url, int actionId) {
        // Errors for ACTION_LOAD_ORDER, ACTION_REFRESH_ORDER and ACTION_AUTO_CANCEL are only
        // logged here. The map status listener later reloads the order if the car position is
        // still unknown.
        AppLog.debug(TAG, "onErrorCallBack. actionId=" + actionId);
        if (actionId == ACTION_POLL_STATUS) {
            if (retryCount < 12) {
                retryCount++;
                handler.sendEmptyMessageDelayed(102, 30000);
            }
        } else if (actionId == ACTION_CONTROL_WHISTLE) {
            controlFeedbackHelper.showErrorMessage(getString(R.string.error_pop_tip_no_network));
        } else if (actionId == ACTION_CONTROL_UNLOCK) {
            controlFeedbackHelper.showErrorMessage(getString(R.string.error_pop_tip_no_network));
        } else if (actionId == ACTION_GET_RETURN_SETTING || actionId == ACTION_CANCEL_ORDER) {
            toast(R.string.toast_net_error);
        }
    }

    /**
     * Comes from the intent extra. It is sent with every request, and while it is empty every
     * request builder sends nothing.
     */
    private String orderId;

    @Override
    public void onMenuItemSelected(int position) {
        // The menu icon is put back on every selection, matching the closed-panel state used by
        // the menu button and the back key.
        menuIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_caidan));
        // Positions: 0 does nothing, 1 is the fault report, 2 is find-car, 3 is the return area, 4
        // is feedback, and 5 is cancel trip.
        switch (position) {
            case 0:
                break;
            case 1:
                Intent intent = new Intent(getApplicationContext(), FaultReportActivity.class);
                intent.putExtra("orderid", orderId);
                startActivity(intent);
                break;
            case 2:
                if (orderData != null) {
                    controlOrderCar(WHISTLE_TYPE, orderData.getSpeakType());
                }
                break;
            case 3: {
                // The first press in this instance shows an explanatory dialog, whose confirm
                // button opens ReturnAreaActivity. Later presses open it directly. Either way the
                // vehicle id is saved in preferences, or empty strings are passed when no order
                // has loaded.
                if (firstMenuPress) {
                    firstMenuPress = false;
                    ReturnAreaDialog tipDialog = new ReturnAreaDialog(this);
                    tipDialog.setImageStyle(false, true, R.drawable.ic_return_area_tip);
                    tipDialog.setCancelTextColor(getResources().getColor(R.color.main_color));
                    tipDialog.setConfirmTextColor(getResources().getColor(R.color.main_color));
                    tipDialog.setConfirmText("查看还车区域");
                    tipDialog.setCancelText("知道了");
                    tipDialog.setOnTipClickListener(new ReturnAreaDialog.TipClickListener() {
                        @Override
                        public void onTipClick() {
                            if (orderData != null) {
                                //记录当前订单的车辆id
                                UserPrefs.setVehicleId(orderData.getVehicleId());

                                ReturnAreaActivity.start(UnlockActivity.this, String.valueOf(orderData.getLat()), String.valueOf(orderData.getLng()), orderData.getVehicleId());
                            } else {
                                ReturnAreaActivity.start(UnlockActivity.this, "", "", "");
                            }
                        }
                    });
                    tipDialog.setContent(getResources().getString(R.string.return_car_area_dialog_content));
                    tipDialog.show();
                } else {//不是第一次
                    if (orderData != null) {
                        //记录当前订单的车辆id
                        UserPrefs.setVehicleId(orderData.getVehicleId());

                        ReturnAreaActivity.start(UnlockActivity.this, String.valueOf(orderData.getLat()), String.valueOf(orderData.getLng()), orderData.getVehicleId());
                    } else {
                        ReturnAreaActivity.start(UnlockActivity.this, "", "", "");
                    }
                }
            }
            break;
            case 4:
                FeedbackActivity.start(this, orderId);
                break;
            case 5:
                // If the stored count fails to parse, 0 is used, which shows the plain
                // confirmation. For example, "2" shows the message formatted with 2.
                int cancelCount = 0;
                try {
                    cancelCount = Integer.parseInt(cancelCountText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String message;
                if (cancelCount > 0) {
                    message = getResources().getString(R.string.cancel_order_too_much, cancelCount);
                } else {
                    message = getResources().getString(R.string.confirm_cancel_trip);
                }

                CommonDialog cancelOrderDialog = new CommonDialog(this);
                cancelOrderDialog.setMessage(message);
                cancelOrderDialog.setNegativeButton(getResources().getString(R.string.text_cancel), null);
                cancelOrderDialog.setPositiveButton(getResources().getString(R.string.button_ok), new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        // costView only becomes visible when stage 2 starts in beginTimerCount, so
                        // a cancel during stage 2 goes through the overtime-charge dialog first.
                        if (costView.getVisibility() == View.VISIBLE) {
                            showCancelOvertimeDialog();
                        } else {
                            cancelOrder(ACTION_CANCEL_ORDER, true);
                        }
                    }
                });
                cancelOrderDialog.show();
                break;
        }
    }

    /**
     * 刷新车与用车人的路线并更新直线距离。
     */
    public void refreshRouteAndDistance() {
        // There are two callers: initUI, once the car is known, and LocationReceiver, once the
        // user is known. Only the second of the two finds both positions set and actually updates
        // anything.
        updatingRoute = true;
        if (userLatLng != null && carLatLng != null) {
            updateDistanceText();
            searchWalkingRoute();
        }
        updatingRoute = false;
    }

    public void updateDistanceText() {
        // For example, 450.7 m gives intDis 450 and walkMinutes 450.7 / 60 = 7, shown as "步行约7分钟
        // 距离450米". Under 60 m, the 0 minutes shows as 1, and a distance of 0 shows a blank instead
        // of the number.
        if (userLatLng != null && carLatLng != null) {
            //dis :两点的距离
            double dis = DistanceUtil.getDistance(userLatLng, carLatLng);
            int intDis = new Double(dis).intValue();
            if (intDis < 0) {
                intDis = 0;
            }
            int walkMinutes = new Double(dis / 60).intValue();
            navDistanceView.setText("步行约" + (walkMinutes == 0 ? 1 : walkMinutes) + "分钟 距离" + (intDis == 0 ? " " : intDis) + "米");
        } else {
            navDistanceView.setText("");
            AppLog.warn(TAG, "setTextOfNavDistance. mPointPeople=" + userLatLng + ", mPointCar=" + carLatLng);
        }
    }

    /**
     * 搜索步行路线
     */
    public void searchWalkingRoute() {
        // A search already in flight makes this call do nothing. The map status listener retries
        // later if no route was found.
        if (walkingSearching) {
            AppLog.debug(TAG, "searchWalkingRoutePlan. isWalkingRouteProcessing.");
        } else {
            walkingSearching = true;
            AppLog.debug(TAG, "searchWalkingRoutePlan.");
            if (userLatLng != null && carLatLng != null) {
                double dis = DistanceUtil.getDistance(userLatLng, carLatLng);
                //距离超过200km时不做步行路线规划
                if (dis > 200000) {
                    AppLog.warn(TAG, "searchWalkingRoutePlan. Too far, walking distance is " + dis / 1000 + "km.");
                    walkingSearching = false;
                    walkingRouteFound = true;
                    adjustMapScale();
                } else {
                    PlanNode stNode = PlanNode.withLocation(userLatLng);
                    PlanNode enNode = PlanNode.withLocation(carLatLng);
                    RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

                    WalkingRoutePlanOption option = new WalkingRoutePlanOption();
                    option.from(stNode);
                    option.to(enNode);

                    // Only walking results arrive here; the other callbacks are required by the
                    // interface. The first route line replaces any earlier overlay. zoomToSpan is
                    // followed by adjustMapScale, which sets the final, padded framing.
                    mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                        @Override
                        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                            // On a null or not-found result, walkingRouteFound stays false, so a
                            // later map status change searches again.
                            if (walkingRouteResult == null || SearchResult.ERRORNO.RESULT_NOT_FOUND == walkingRouteResult.error) {
                                AppLog.error(TAG, "onGetWalkingRouteResult. error");
                                adjustMapScale();
                            } else {
                                walkingRouteFound = true;
                                AppLog.debug(TAG, "onGetWalkingRouteResult. result.getRouteLines() "
                                        + walkingRouteResult.getRouteLines());
                                List<WalkingRouteLine> walkingRouteLineList = walkingRouteResult.getRouteLines();
                                if (walkingRouteLineList != null && walkingRouteLineList.size() > 0) {
                                    if (walkingRouteOverlay != null) {
                                        walkingRouteOverlay.removeFromMap();
                                    }
                                    WalkingRouteLine startWalkingRouteLine = walkingRouteLineList.get(0);
                                    walkingRouteOverlay = new WalkingRouteOverlay(baiduMap);
                                    walkingRouteOverlay.setData(startWalkingRouteLine);
                                    walkingRouteOverlay.addToMap();
                                    walkingRouteOverlay.zoomToSpan();
                                }
                                adjustMapScale();
                            }
                            // Every walking result clears the in-flight flag and destroys this
                            // search instance, so each search uses a fresh RoutePlanSearch.
                            walkingSearching = false;
                            mSearch.destroy();
                        }

                        @Override
                        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

                        }

                        @Override
                        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

                        }

                        @Override
                        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

                        }

                        @Override
                        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

                        }

                        @Override
                        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

                        }
                    });
                    mSearch.walkingSearch(option);
                }
            } else {
                walkingSearching = false;
            }
        }
    }

    private void adjustMapScale() {
        // Calls made before the map has loaded are deferred through pendingScaleAdjust and
        // replayed by onMapLoaded.
        if (!mapLoaded) {
            pendingScaleAdjust = true;
            return;
        }
        pendingScaleAdjust = false;
        AppLog.debug(TAG, "adjustScaleOfMap. ");
        // With only one known point, the bounds hold just that point. With neither, the camera is
        // left alone.
        if (carLatLng != null || userLatLng != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (carLatLng != null && userLatLng != null) {
                double newNorthLat;
                double newSouthLat;
                double northLat;
                double northLng;
                double southLat;
                double southLng;

                // The bounds are stretched north and south so the two points land in the band
                // between the address bar and the bottom drag panel, each with a 10 dp margin.
                float addressBottomPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
                float topPadding = addressLayout.getBottom() + addressBottomPadding;
                float bottomPadding = dragView.getHeight() + addressBottomPadding;
                float screenHeight = mapView.getHeight() - topPadding - bottomPadding;
                AppLog.debug(TAG, "the screen size is " + topPadding + ", " + screenHeight + ", " + bottomPadding + ", " + mapView.getHeight());

                if (carLatLng.latitude > userLatLng.latitude) {
                    northLat = carLatLng.latitude;
                    northLng = carLatLng.longitude;
                    southLat = userLatLng.latitude;
                    southLng = userLatLng.longitude;
                } else {
                    northLat = userLatLng.latitude;
                    northLng = userLatLng.longitude;
                    southLat = carLatLng.latitude;
                    southLng = carLatLng.longitude;
                }

                if (topPadding > 0.0f && screenHeight > 0.0f && bottomPadding > 0.0f) {
                    // For example, with north 31.0, south 30.9, top padding 200 px, bottom padding
                    // 400 px and a 1000 px visible band: newNorth = 31.0 + 0.1 × 200 / 1000 =
                    // 31.02 and newSouth = 30.9 − 0.1 × 400 / 1000 = 30.86. Longitudes are not
                    // changed.
                    newNorthLat = northLat + (((northLat - southLat) * topPadding) / screenHeight);
                    newSouthLat = southLat - (((northLat - southLat) * bottomPadding) / screenHeight);
                } else {
                    // Before layout, when a height is still 0, the raw north and south latitudes
                    // are used without padding.
                    newNorthLat = northLat;
                    newSouthLat = southLat;
                }

                LatLng northTopLatLng = new LatLng(newNorthLat, northLng);
                LatLng southBottomLatLng = new LatLng(newSouthLat, southLng);
                builder.include(northTopLatLng);
                builder.include(southBottomLatLng);
            } else if (carLatLng != null) {
                builder.include(carLatLng);
            } else if (userLatLng != null) {
                builder.include(userLatLng);
            }

            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mapView != null) {
                if (!locationReceived) {
                    AppLog.debug(TAG, "onReceiveLocation. lon=" + location.getLongitude() +
                            ", lat=" + location.getLatitude() + ", " + location.getAddress().street);
                    // A fix whose latitude or longitude prints as this string is dropped.
                    // locationReceived stays false, so a later fix can still be taken.
                    if ("4.9E-324".equals(String.valueOf(location.getLatitude())) ||
                            "4.9E-324".equals(String.valueOf(location.getLongitude()))) {
                        return;
                    }
                    locationReceived = true;
                    userLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The fix is also published through MyApplication.currentLatLng for other
                    // screens.
                    MyApplication.currentLatLng = userLatLng;

                    // The camera centres on the user at zoom 15. adjustMapScale reframes it once a
                    // route or distance result arrives.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(userLatLng).zoom(15).build());
                    baiduMap.setMapStatus(mapStatusUpdate);

                    // The location data, icon and configuration are built once, since only the
                    // first valid fix is ever processed.
                    if (myLocationData == null) {
                        myLocationData = new MyLocationData.Builder()
                                .direction(location.getDirection())
                                .latitude(location.getLatitude())
                                .longitude(location.getLongitude()).build();
                    }
                    baiduMap.setMyLocationData(myLocationData);
                    if (locationIcon == null) {
                        locationIcon = BitmapDescriptorFactory
                                .fromResource(R.drawable.dingwei);
                    }
                    if (myLocationConfig == null) {
                        myLocationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon);
                    }
                    baiduMap.setMyLocationConfiguration(myLocationConfig);
                    // If the car position is already known, this starts the distance text and the
                    // route search.
                    refreshRouteAndDistance();

                }
            }
        }
    }

    /**
     * 计时逻辑以及自动取消
     *
     * @param step:   2:timing, 1:countdown
     * @param millis: these millis = millis / 1000 * 1000, so round to second
     */
    private void beginTimerCount(int step, long millis, long interval) {
        // Stage 1 counts down the remaining unpaid time. Stage 2 counts charged time up, while the
        // underlying CountDownTimer still runs for the remaining charge time.
        AppLog.info(TAG, "beginTimerCount. step=" + step + ", count=" + millis + ", middle=" + interval);

        // A negative length is clamped to 0, so the timer finishes at once.
        if (millis < 0) {
            millis = 0;
        }
        // Any previous timer is cancelled before a new one starts, so a poll that restarts the
        // timer never leaves two timers ticking.
        cancelCountDown();
        if (step == 2) {
            costView.setVisibility(View.VISIBLE);
            timingView1.setVisibility(View.GONE);
            timingView2.setVisibility(View.GONE);
            timeIconView.setVisibility(View.GONE);

            // For example, a span of 1,800,000 ms with 1,200,000 remaining gives 600,000 ms
            // already elapsed. If the remaining time is larger than the span, elapsed is reset to
            // 0 and the timer length is capped at the span.
            chargingElapsedMillis = chargingTimespanMillis - millis;

            if (millis > chargingTimespanMillis) {
                chargingElapsedMillis = 0;
                millis = chargingTimespanMillis;
            }
        } else if (step != 1) {
            return;
        }

        countDownTimer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (step == 1) {//countdown
                    String timeEdit = JudgeDate.getDurationLongHourMinuteColon(millisUntilFinished);
                    if (timingView != null) {
                        timingView.setText(timeEdit);
                    }

                } else if (step == 2) {//timing
                    // Elapsed time grows by one interval per tick instead of being derived from
                    // millisUntilFinished, so it assumes the 1000 ms interval that every caller
                    // passes.
                    chargingElapsedMillis += 1000;
                    String timeEdit = JudgeDate.getDurationLongHourMinuteColon(chargingElapsedMillis);
                    if (timingView != null) {
                        timingView.setText(getResources().getString(R.string.time_for_charging, timeEdit));
                    }
                    //每分钟刷新一次费用
                    if (chargingElapsedMillis > 60000 && chargingElapsedMillis / 1000 % 60 == 1) {
                        requestOrderInfo(false, ACTION_REFRESH_ORDER);
                    }
                }
            }

            @Override
            public void onFinish() {
                // When stage 1 ends, the display shows zero and the order is polled with the
                // dialog. The poll response calls setTimer, which is expected to return -1 for the
                // unpaid time and so start stage 2.
                if (step == 1) {
                    AppLog.info(TAG, "onFinish. 第一阶段倒计时结束，请求接口获取第二阶段倒计时剩余时长，然后再开始第二阶段正计时。");

                    String timeEdit = JudgeDate.getDurationLongHourMinuteColon(0);
                    if (timingView != null) {
                        timingView.setText(timeEdit);
                    }
                    requestOrderInfo(true, ACTION_POLL_STATUS);
                } else if (step == 2) {
                    AppLog.info(TAG, "onFinish. 第二阶段倒计时结束，自动取消订单。");
                    // When stage 2 ends, this screen's other requests are cancelled before the
                    // automatic cancel is sent. autoCancelled stops any later photo result from
                    // unlocking.
                    autoCancelled = true;
                    chargingElapsedMillis += 1000;
                    String timeEdit = JudgeDate.getDurationLongHourMinuteColon(chargingElapsedMillis);
                    if (timingView != null) {
                        timingView.setText(getResources().getString(R.string.time_for_charging, timeEdit));
                    }
                    cancelCountDown();
                    cancelPendingRequests();
                    cancelOrder(ACTION_AUTO_CANCEL, true);
                }
            }
        }.start();
    }

    private void stopTimerAndRequests() {
        // Called before every navigation away and in onDestroy, so no timer tick or response
        // touches the screen after it leaves.
        cancelCountDown();
        cancelPendingRequests();
    }

    private long roundToSecond(long millis) {
        // Rounds to whole seconds, rounding up only when the remainder is above 400 ms. For
        // example, 2450 gives 3000, 2400 gives 2000, and 0 or a negative value gives 0.
        long seconds = 0;
        if (millis > 0) {
            long modular = millis % 1000;
            seconds = millis / 1000;
            if (modular > 400) {
                seconds++;
            }
        }
        return seconds * 1000;
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void cancelPendingRequests() {
        // Cancels every tag in ACTION_IDS on the shared queue, including the control commands.
        for (int actionId : ACTION_IDS) {
            RequestManager.getInstance().getRequestQueue().cancelAll(actionId);
        }
    }


    /**
     * 点击返回按钮时打开侧滑菜单
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button opens the left drawer instead of navigating up.
            case android.R.id.home:
                drawerController.openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as stopped, so results that arrive later are deferred. Any earlier
        // deferred target is dropped.
        activityPaused = true;
        pendingNavigateClass = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the layers in order: close the left drawer, then the right panel,
        // then the double-press exit. Repeated key events are ignored, and the handled case
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (drawerController.isDrawerOpen()) {
                drawerController.closeDrawer();
            } else if (rightMenuPanel.isDrawerOpen()) {
                menuIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_caidan));
                rightMenuPanel.closeDrawerAnimated();
            } else {
                exitOnBackPressed();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitOnBackPressed() {
        // A second press within 2000 ms exits the whole app through AppManager. Otherwise a hint
        // is shown, and the reset is posted as message 101.
        if (backPressedOnce) {
            AppManager.getInstance().exitApp(this);
        } else {
            ToastUtil.show(getApplication(), "再按一次返回键退出");
            backPressedOnce = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(101);
                }
            }, 2000);
        }
    }

    /**
     * Message 101 clears the back-press flag. Message 102 runs a delayed status poll, scheduled by
     * the offline and error retry paths. onDestroy removes all queued messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    backPressedOnce = false;
                    break;
                case 102:
                    requestOrderInfo(false, ACTION_POLL_STATUS);
                    break;
            }
        }
    };
}
