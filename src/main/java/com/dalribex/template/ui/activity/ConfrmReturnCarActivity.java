/*
 * Confirms the return of a rented car. Each resume starts a pull-to-refresh that fetches return
 * points for the vehicle and picks the first one flagged inside, or else the first one. It then
 * shows that point's name, business message and the reverse-geocoded car address. The confirm
 * button sends the return command only when that pick reported the car inside; otherwise it offers
 * another refresh. Car commands go through controlCar, which maps a type to a request code and
 * shows progress through ControlFeedbackHelper; loadNetData and onErrorCallBack dispatch responses
 * on those codes. A Baidu LocationClient keeps currentLocation and MyApplication.currentLatLng
 * updated for the requests to send.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.ControlOrderCarBean;
import com.dalribex.template.bean.ReturnCarBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.model.ControlOrderCarModel;
import com.dalribex.template.model.GetNavReturnPosModel;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.ControlFeedbackHelper;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.widget.ReturnAreaDialog;
import com.spi.library.util.AppLog;
import com.spi.library.dialog.CommonDialog;
import com.spi.library.view.pulltorefresh.PullToRefreshBase;
import com.spi.library.view.pulltorefresh.PullToRefreshScrollView;

import commonlibrary.net.NetCallback;
import commonlibrary.listener.ResponseListener;
import commonlibrary.model.AbstractModel;
import commonlibrary.volley.RequestManager;
import commonlibrary.volley.RequestMap;

import java.util.Iterator;

public class ConfrmReturnCarActivity extends BaseActivity implements View.OnClickListener, BDLocationListener,
        ControlFeedbackHelper.ControlListener, PullToRefreshBase.OnRefreshListener<ScrollView>, ResponseListener, NetCallback {

    private static final String logTag = ConfrmReturnCarActivity.class.getSimpleName();

    private ImageView backButton;

    private TextView titleText;

    private TextView rightTitleText;

    private Button confirmButton;

    private Handler handler;

    /**
     * Phone position, seeded from MyApplication.currentLatLng and replaced on every location fix;
     * while it is null, requests leave out their lat/lng parameters.
     */
    private LatLng currentLocation;

    private TextView userTelText;

    private TextView currentPositionText;

    private String orderId;

    private ControlFeedbackHelper controlStatusHelper;

    /**
     * 定位客户端
     */
    private LocationClient locationClient = null;

    /**
     * Car latitude, first from the intent extra and later from the chosen return point; a value of
     * 0 or below counts as unknown here and in showReturnAreaDialog.
     */
    private double carLat;

    private double carLng;

    /**
     * Whether the chosen return point reported the car inside it; stays false until a successful
     * refresh, so confirming earlier only shows the refresh dialog.
     */
    private boolean inside;

    private PullToRefreshScrollView swipeRefresh;
    private LinearLayout parkBusinessLayout;
    private TextView parkBusinessText;
    /**
     * Filled from the chosen return point; business decides whether branchMessage is shown at all.
     */
    private String business, branchMessage;
    private TextView parkWangdianText;
    /**
     * parkinglotId is sent as branchId with the return command and stays null until a refresh
     * succeeds.
     */
    private String parkName, parkinglotId;
    private ImageView parkQrImage;
    /**
     * Intent extra; the value "2" switches type 4 command feedback and success to status 42
     * instead of 4.
     */
    private String speakType;

    /**
     * Reads the coordinates, orderId and speakType extras, binds views, starts location updates
     * and geocodes the intent coordinates, so an address can show before the first refresh
     * completes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_return_car);
        setTitleBarVisibility(View.GONE);
        String lat = getIntent().getStringExtra("carLat");
        String lng = getIntent().getStringExtra("carLon");
        orderId = getIntent().getStringExtra("orderId");
        speakType = getIntent().getStringExtra("speakType");

        bindView(null);

        // Built with the application context; onDestroy releases it.
        controlStatusHelper = new ControlFeedbackHelper(getApplicationContext());
        // Main-looper handler that onResume and onRefresh use for delayed refresh start and
        // completion.
        handler = new Handler(Looper.getMainLooper());
        // A missing or malformed extra throws here and leaves that coordinate, and any not yet
        // parsed, at 0.0; reverseGeocode then clears the address instead of querying.
        try {
            this.carLat = Double.parseDouble(lat);
            this.carLng = Double.parseDouble(lng);
        } catch (Exception e) {
        }
        // Reuses the last app-wide position until this activity's own location client delivers a
        // fix.
        currentLocation = MyApplication.currentLatLng;
        initLocation();
        // Longitude comes first in reverseGeocode's parameter order.
        reverseGeocode(this.carLng, this.carLat);
    }

    /**
     * Ignores its argument and looks views up in the activity layout; initRefresh runs first so
     * swipeRefresh is set before any listener here can use it.
     */
    @Override
    public void bindView(View view) {
        initRefresh();
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_top);
        titleText.setText("确认还车");

        rightTitleText = (TextView) findViewById(R.id.tv_title_right);
        rightTitleText.setText("还车区域");
        rightTitleText.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_confirm_returncar);
        confirmButton.setOnClickListener(this);

        userTelText = (TextView) findViewById(R.id.txt_user_tel);
        // Shows the stored user phone, but tapping it offers the customer hotline from prefs, not
        // this number.
        userTelText.setText(UserPrefs.getUserPhone());
        userTelText.setOnClickListener(this);

        currentPositionText = (TextView) findViewById(R.id.txt_car_current_position);
        parkWangdianText = (TextView) findViewById(R.id.txt_car_park_wangdian);
        parkQrImage = (ImageView) findViewById(R.id.img_car_park_quantu);

        confirmButton.setOnClickListener(this);
        parkBusinessLayout = (LinearLayout) findViewById(R.id.ll_car_park_business);
        parkBusinessText = (TextView) findViewById(R.id.txt_car_park_business);

    }

    /**
     * Dispatches by view identity against the fields bound in bindView.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // Leaving by the back icon always reopens the order detail screen for orderId before
            // closing this one.
            OrderDetailActivity.skipToActivity(this,  orderId, false);
            finish();
        } else if (v == rightTitleText) {
            showReturnAreaDialog();
        } else if (v == confirmButton) { // 确认还车
            // inside reflects only the last successful refresh; the positive button here starts a
            // new refresh instead of sending a return.
            if (!inside) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setMessage("车辆位置不在还车区域");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("刷新位置", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        // 进入手动刷新
                        swipeRefresh.setRefreshing(true);
                    }
                });
                dialog.show();
            } else {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setMessage("确认还车成功后将停止计费");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        // Type 3 is the return command, sent with request code 403 and the current
                        // parkinglotId as branchId.
                        controlCar(3);
                    }
                });
                dialog.show();
            }
        } else if (v == userTelText) {
            showCallDialog();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key follows the same route as the back icon.
        OrderDetailActivity.skipToActivity(this, orderId, false);
        finish();
    }

    /**
     * Dialing happens only from the positive button; cancelling does nothing.
     */
    private void showCallDialog() {
        CommonDialog callDialog = new CommonDialog(this);
        callDialog.setMessage("拨打客服热线 : " + UserPrefs.getString("customerHotline"));
        callDialog.setNegativeButton("取消", null);
        callDialog.setPositiveButton("拨打", new CommonDialog.DialogClickListener() {
            @Override
            public void onClick() {
                dialCustomerService();
            }
        });
        callDialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the hotline filled in; if starting it throws, a toast asks
     * the user to dial by hand.
     */
    void dialCustomerService() {
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + UserPrefs.getString("customerHotline"))));
        } catch (Exception e) {
            toast("请手动拨打客服电话！");
        }
    }

    /**
     * Any coordinate of 0 or below clears the address without querying, e.g. unparsed extras
     * leaving 0.0. Each call creates its own GeoCoder, which the callback destroys after writing
     * the address, or an empty string on a null or error result.
     */
    private void reverseGeocode(double longitude, double latitude) {
        if (longitude <= 0 || latitude <= 0) {
            currentPositionText.setText("");
            return;
        }
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude,
                longitude)));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The view is null-checked because the callback arrives asynchronously.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (currentPositionText != null)
                        currentPositionText.setText(result.getAddress());
                } else {
                    if (currentPositionText != null)
                        currentPositionText.setText("");
                }
                geoCoder.destroy();
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }
        });
    }

    /**
     * Sends a car command. A customerId of "-1" opens LoginActivity instead; without network only
     * a toast appears; with an empty stored order id nothing is sent and no feedback shows.
     */
    private void controlCar(int type) {
        if (!UserPrefs.getCustomerId().equals("-1")) {
            RequestMap params = new RequestMap();
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.comm_net_unavailable);
            } else {
                AppLog.info("TAG", "请求");
                params.put("customerId", UserPrefs.getCustomerId());
                if (isNotEmpty(UserPrefs.getOrderId())) {
                    params.put("orderId", UserPrefs.getOrderId());
                    params.put("vehicleId", UserPrefs.getVehicleId());
                    params.put("type", String.valueOf(type));
                    // The token is computed before lat, lng and branchId are put, so it covers
                    // only customerId, orderId, vehicleId and type.
                    params.put("token", RequestSigner.sign("/operation/lock", params));

                    // Position comes from currentLocation, so it is as fresh as the last 5-second
                    // fix.
                    if (currentLocation != null) {
                        params.put("lat", String.valueOf(currentLocation.latitude));
                        params.put("lng", String.valueOf(currentLocation.longitude));
                    }
                    // Type to request code: 1→402, 2→401, 3→403, 4→404; responses are matched on
                    // these codes in loadNetData and onErrorCallBack.
                    if (type == 1) {
                        controlStatusHelper.show(swipeRefresh, 1,
                                this);
                        new ControlOrderCarModel(this, params, 402);
                    } else if (type == 2) {
                        controlStatusHelper.show(swipeRefresh, 2,
                                this);
                        new ControlOrderCarModel(this, params, 401);
                    } else if (type == 3) {
                        // Only the return command carries the branch, taken from the return point
                        // chosen in the last refresh.
                        params.put("branchId", parkinglotId);
                        controlStatusHelper.showWithText(swipeRefresh, 3, getResources().getString(R.string.doing_lock_door_and_return_car),
                                this);
                        new ControlOrderCarModel(this, params, 403);
                    } else if (type == 4) {
                        // speakType "2" selects feedback status 42, mirrored when the 404 success
                        // arrives.
                        if ("2".equals(speakType)) {
                            controlStatusHelper.show(swipeRefresh, 42, this);
                        } else {
                            controlStatusHelper.show(swipeRefresh, 4, this);
                        }

                        new ControlOrderCarModel(this, params, 404);
                    }
                }
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    /**
     * Requests high-accuracy bd09ll fixes every 5 seconds with GPS on and address info, with this
     * activity as listener, and starts at once; stopLocation in onDestroy undoes the start and the
     * registration.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        // 注册位置监听器
        locationClient.registerLocationListener(this);
        // 定位选项 设置
        LocationClientOption locationOption = new LocationClientOption();

        // 设置定位模式为高精确度
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置返回的坐标类型 gcj02:国测局加密 bd09ll : 百度加密
        locationOption.setCoorType("bd09ll");
        // 设置发起定位的请求[间隔]5秒
        locationOption.setScanSpan(5 * 1000);
        // 打开GPS
        locationOption.setOpenGps(true);
        // 设置获取位置语义化信息
        locationOption.setIsNeedAddress(true);

        locationOption.setLocationNotify(false);
        // 为定位客户端设置定位参数
        locationClient.setLocOption(locationOption);
        // 开始定位
        startLocation();
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 启动定位sdk
        locationClient.start();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // Runs from onDestroy; locationClient is always created in onCreate, so it is set by then.
        locationClient.stop();
        // 注销位置监听器
        locationClient.unRegisterLocationListener(this);
    }

    /**
     * Releases the feedback helper and cancels queued requests tagged with 403, the return
     * command's code, in the shared Volley queue, then stops location updates.
     */
    @Override
    protected void onDestroy() {
        if (controlStatusHelper != null) {
            controlStatusHelper.release();
        }
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(403));
        super.onDestroy();
        stopLocation();


    }

    /**
     * The tip button opens ReturnAreaActivity with the car coordinates and stored vehicle id when
     * both coordinates are above 0, otherwise with three empty strings.
     */
    private void showReturnAreaDialog() {
        final ReturnAreaDialog returnAreaDialog = new ReturnAreaDialog(this);
        returnAreaDialog.setImageStyle(false, true, R.drawable.ic_return_area_tip);
        returnAreaDialog.setCancelTextColor(getResources().getColor(R.color.main_color));
        returnAreaDialog.setConfirmTextColor(getResources().getColor(R.color.main_color));
        returnAreaDialog.setConfirmText("查看还车区域");
        returnAreaDialog.setCancelText("知道了");
        returnAreaDialog.setOnTipClickListener(new ReturnAreaDialog.TipClickListener() {
            @Override
            public void onTipClick() {
                if (carLat > 0 && carLng > 0) {
                    ReturnAreaActivity.start(ConfrmReturnCarActivity.this, String.valueOf(carLat), String.valueOf(carLng),UserPrefs.getVehicleId());

                } else {
                    ReturnAreaActivity.start(ConfrmReturnCarActivity.this, "", "", "");
                }
            }
        });
        returnAreaDialog.setContent(getResources().getString(R.string.return_car_area_dialog_content));
        returnAreaDialog.show();
    }

    /**
     * Pull only from the top; this activity is the refresh listener, so every pull runs onRefresh.
     */
    private void initRefresh() {
        swipeRefresh = (PullToRefreshScrollView) findViewById(R.id.swipRefresh);

        swipeRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        swipeRefresh.getLoadingLayoutProxy().setPullLabel("下拉可刷新");
        swipeRefresh.getLoadingLayoutProxy().setRefreshingLabel("正在刷新中...");
        swipeRefresh.getLoadingLayoutProxy().setReleaseLabel("松开后刷新");
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Each resume, including a return from ReturnAreaActivity, starts a refresh 100 ms later
     * through the main handler, so return points are reloaded every time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.verbose(logTag, "onResume.");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        }, 100);

        // Offline at resume, the header is also closed after 3 s, besides the 1 s close that
        // onRefresh schedules.
        if (!isNetworkAvailable(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.onRefreshComplete();
                }
            }, 3000);
        }
    }


    /**
     * Offline, waits 1 s, shows a toast and closes the header without a request; online, loads
     * return points with no blocking dialog, and loadNetData or onErrorCallBack closes the header.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshBase) {
        if (!isNetworkAvailable(getApplicationContext())) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toast(R.string.toast_net_error);
                    swipeRefresh.onRefreshComplete();
                }
            }, 1000);
        } else {
            loadNavReturnPosition(false);
        }
    }


    /**
     * Requests return points for the stored vehicle id, adding mlng/mlat only when a phone
     * position is known. The layout id serves as the request code matched later. Here
     * loadingDialog is always false, so no network dialog is attached.
     */
    private void loadNavReturnPosition(boolean loadingDialog) {
        RequestMap params = new RequestMap();
        if (loadingDialog) {
            params.setShowNetDialog(this);
        }
        params.put("vehicleId", UserPrefs.getVehicleId());
        AppLog.debug("NAV", "VEHICLE_ID==========1" + UserPrefs.getVehicleId());
        if (currentLocation != null) {
            params.put("mlng", "" + currentLocation.longitude);
            AppLog.debug("NAV", "mLat==========" + currentLocation.longitude);
            params.put("mlat", "" + currentLocation.latitude);
            AppLog.debug("NAV", "mLat==========" + currentLocation.latitude);
        }
        // 签名
        params.put("token", RequestSigner.sign("/carRental/navReturnPosition", params));
        new GetNavReturnPosModel(this, params, R.layout.activity_confirm_return_car);
    }

    /**
     * Dispatches on requestType: the layout id for return points, and 403, 401 and 404 for car
     * commands; other codes, including 402, are ignored.
     */
    @Override
    public void loadNetData(Object result, int requestType) {
        AppLog.debug(logTag, "loadNetData. " + requestType);
        if (requestType == R.layout.activity_confirm_return_car) {
            swipeRefresh.onRefreshComplete();
            ReturnCarBean bean = ((ReturnCarBean) result);
            // Only code "10000" updates the screen; any other code just closes the header and
            // keeps the previous values and inside flag.
            if ("10000".equals(bean.getCode())) {
                if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                    ReturnCarBean.DataBean dataBean = null;
                    // First non-null element with isIsInside true wins. Example: [A outside, B
                    // inside, C inside] picks B; [A outside, B outside] falls back to A below,
                    // leaving inside false so confirm stays blocked.
                    Iterator<ReturnCarBean.DataBean> it = bean.getData().iterator();
                    while (it.hasNext()) {
                        ReturnCarBean.DataBean branch = it.next();
                        if (branch != null && branch.isIsInside()) {
                            dataBean = branch;
                            break;
                        }
                    }
                    // 当网点里面找是否还车点。 无则取第一个给出提示
                    if (dataBean == null) {
                        dataBean = bean.getData().get(0);
                    }

                    parkName = dataBean.getName();
                    inside = dataBean.isIsInside();
                    business = dataBean.getBusiness();

                    parkinglotId = dataBean.getParkinglotId();
                    branchMessage = dataBean.getBranchMessage();

                    // Server coordinates replace the intent values and feed both the geocode below
                    // and the ReturnAreaActivity launch.
                    carLng = dataBean.getVlng();
                    carLat = dataBean.getVlat();

                    // Empty business or the string "false" hides the section; any other value
                    // shows branchMessage.
                    if (TextUtils.isEmpty(business) || business.equals("false")) {
                        parkBusinessLayout.setVisibility(View.GONE);
                    } else {
                        parkBusinessLayout.setVisibility(View.VISIBLE);
                        parkBusinessText.setText(branchMessage);
                    }

                    // Inside shows the point's name with the success colour; outside shows the
                    // no-inside text in another colour.
                    if (inside) {
                        parkQrImage.setImageResource(R.drawable.beijing2);
                        parkWangdianText.setText(parkName);
                        parkWangdianText.setTextColor(getResources().getColor(R.color.account_details_pay_sucess));
                    } else {
                        parkQrImage.setImageResource(R.drawable.beijing1);
                        parkWangdianText.setText(getString(R.string.return_car_no_inside));
                        parkWangdianText.setTextColor(getResources().getColor(R.color.tv_shifu));
                    }

                    reverseGeocode(carLng, carLat);
                }
            }
            swipeRefresh.onRefreshComplete();

        } else if (requestType == 403) {
            // On success, clears the stored rental order, vehicle, plate and status, shows type 3
            // success, then after 2 s opens ReturnCarPhotoActivity when needReturnPhoto is "1",
            // otherwise OrderPayActivity, and finishes. With an empty orderId it stays on this
            // screen.
            ControlOrderCarBean controlOrderCarBean = ((ControlOrderCarBean) result);
            if ("10000".equals(controlOrderCarBean.getCode())) {
                UserPrefs.setRentalOrderId("");
                UserPrefs.setRentalVehicleId("");
                UserPrefs.setRentalCarPlate("");
                UserPrefs.setRentalOrderStatus("");


                controlStatusHelper.onSuccess(3);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(orderId)) {
                            if (UserPrefs.getNeedReturnPhoto().equals("1")) {
                                ReturnCarPhotoActivity.start(ConfrmReturnCarActivity.this, orderId);
                                finish();
                            } else {
                                Intent intent = new Intent(ConfrmReturnCarActivity.this, OrderPayActivity.class);
                                intent.putExtra("orderId", orderId);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                }, 2000);

            } else {
                // isBusinessError chooses between the helper's fail and error displays of the
                // server message; the 401 and 404 branches use the same split.
                if (AppUtils.isBusinessError(controlOrderCarBean)) {
                    controlStatusHelper.showFailMessage(controlOrderCarBean.getMessage());
                } else {
                    controlStatusHelper.showErrorMessage(controlOrderCarBean.getMessage());
                }
            }
        } else if (requestType == 401) {
            // Code 401 is type 2; success reports status 2 to the helper.
            ControlOrderCarBean controlOrderCarBean = ((ControlOrderCarBean) result);
            if ("10000".equals(controlOrderCarBean.getCode())) {
                controlStatusHelper.onSuccess(2);
            } else {
                if (AppUtils.isBusinessError(controlOrderCarBean)) {
                    controlStatusHelper.showFailMessage(controlOrderCarBean.getMessage());
                } else {
                    controlStatusHelper.showErrorMessage(controlOrderCarBean.getMessage());
                }
            }
        } else if (requestType == 404) {
            // Code 404 is type 4; success reports 42 or 4 depending on speakType, matching what
            // controlCar showed.
            ControlOrderCarBean controlOrderCarBean = (ControlOrderCarBean) result;
            if (controlOrderCarBean.getCode().equals("10000")) {
                if ("2".equals(speakType)) {
                    controlStatusHelper.onSuccess(42);
                } else {
                    controlStatusHelper.onSuccess(4);
                }

            } else {
                if (AppUtils.isBusinessError(controlOrderCarBean)) {
                    controlStatusHelper.showFailMessage(controlOrderCarBean.getMessage());
                } else {
                    controlStatusHelper.showErrorMessage(controlOrderCarBean.getMessage());
                }
            }

        }

    }


    /**
     * Each fix replaces currentLocation and the app-wide MyApplication.currentLatLng for the next
     * refresh or command; the address text is not updated here, since it follows the car
     * coordinates.
     */
    @Override
    public void onReceiveLocation(final BDLocation location) {
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        MyApplication.currentLatLng = currentLocation;
        AppLog.debug("wwww", "onReceiveLocation" + (location == null) + "");

    }

    /**
     * Called from the feedback helper: hides it and cancels queued requests tagged 403.
     */
    @Override
    public void cancel() {
        controlStatusHelper.dismiss();
        RequestManager.getInstance().getRequestQueue().cancelAll(Integer.valueOf(403));
    }

    /**
     * whichOne goes straight to controlCar as the command type, and only when the helper reports a
     * retry is allowed.
     */
    @Override
    public void retry(int whichOne) {
        if (controlStatusHelper.canRetry()) {
            controlCar(whichOne);
        }
    }

    @Override
    public void bleOverTime(int whichOne) {

    }

    /**
     * A network failure on any car command code shows the no-network message in the helper; a
     * failed return-point request only closes the header, keeping the previous values and inside
     * flag.
     */
    @Override
    public void onErrorCallBack(AbstractModel.HttpError errorType, String errorMsg, String methodName, int requestCode) {
        switch (requestCode) {
            case 402:
                controlStatusHelper.showErrorMessage(getString(R.string.error_pop_tip_no_network));
                break;
            case 401:
                controlStatusHelper.showErrorMessage(getString(R.string.error_pop_tip_no_network));
                break;
            case 403:
                controlStatusHelper.showErrorMessage(getString(R.string.error_pop_tip_no_network));
                break;
            case 404:
                controlStatusHelper.showErrorMessage(getString(R.string.error_pop_tip_no_network));
                break;
            default:
                if (requestCode == R.layout.activity_confirm_return_car) {
                    swipeRefresh.onRefreshComplete();
                }
                break;
        }
    }
}
