/*
 * Shows an unpaid rental order's cost breakdown and lets the user pay it with account balance,
 * WeChat, Alipay or an enterprise account, optionally with a coupon. On creation it fires several
 * signed network requests without waiting between them, and every model answers through
 * loadNetData, which branches on the request code. The payment icons set paymentType and redraw
 * the pay, discount and actual-pay labels from the price fields and cached UserPrefs values. The
 * confirm button runs pay, whose server reply either launches a payment SDK or opens
 * EvrentalPaySucceedActivity, and Alipay's answer comes back through mHandler. The amount checked
 * before paying is read back from the tvPayMoney label, so whichever handler last wrote that label
 * decides the figure.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.dalribex.template.base.HomeBaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.MemberUserInfoBean;
import com.dalribex.template.bean.OrderBean;
import com.dalribex.template.bean.OrderDetailBean;
import com.dalribex.template.bean.OrderDetailNewBean;
import com.dalribex.template.bean.OrderPayMentBean;
import com.dalribex.template.bean.PayResult;
import com.dalribex.template.bean.PriceDetailBean;
import com.dalribex.template.bean.RechargeBean;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.fragment.CouponListDialogFragment;
import com.dalribex.template.helper.ActivityManagerHelper;
import com.dalribex.template.helper.DrawerController;
import com.dalribex.template.listener.CouponSelectCallback;
import com.dalribex.template.model.AccountInfoModel;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.model.DoOpBleModel;
import com.dalribex.template.model.MemberManagermentModel;
import com.dalribex.template.model.OrderDetailModel;
import com.dalribex.template.model.OrderPayMentModel;
import com.dalribex.template.model.PayCompanyModel;
import com.dalribex.template.model.PriceDetailModel;
import com.dalribex.template.model.SetOrderDetailNewModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.RequestSigner;
import com.dalribex.template.utils.ToastUtil;
import com.spi.library.dialog.CommonDialog;
import com.spi.library.util.AppLog;
import com.spi.library.util.AppManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements CouponSelectCallback so the coupon selection result can be applied through the same
 * setters, and NetCallback so every request model created here reports back into loadNetData.
 */
public class OrderPayActivity extends HomeBaseActivity implements View.OnClickListener,
        CouponSelectCallback, NetCallback {

    private Toolbar toolbar;
    private TextView tvMileage;
    private TextView tvTimeNum;
    private TextView tvMileageCost;
    private TextView tvDurationCost;
    private TextView tvMinConsumptionCost;
    private RelativeLayout rlMinConsumption;
    private LinearLayout llPriceDetail;
    private TextView tvMileageTitle;
    private TextView tvConsumptionType;
    private LinearLayout llOrderInsurance;
    private TextView tvTotalPrice;
    private TextView tvDiscount;
    private TextView tvActualPay;
    private TextView tvSerialName;
    private TextView tvModelPlate;
    private TextView tvOrderTime;
    private TextView tvPickupTime;
    private TextView tvReturnTime;

    //优惠券
    private LinearLayout llCoupon;
    private TextView tvCouponValue;


    //企业会员账户
    private LinearLayout llEnterpriseMember;
    private ImageView imgEnterpriseMember;

    //个人账户余额支付
    private ImageView imgBalance;

    private ImageView imgWeChat;
    private ImageView imgAlipay;
    private TextView tvPayMoney;
    private Button btnConfirmPay;

    //账户余额
    private TextView tvAccountBalance;
    /**
     * Created lazily on the first successful WeChat payment reply and reused for later attempts on
     * this screen.
     */
    private IWXAPI wxApi;

    /**
     * Stays null until the coupon list reply arrives, and while it is null a tap on the coupon row
     * does nothing.
     */
    private CouponListBean couponListBean;
    /**
     * Created in onCreate, used by the home button and the back key, and released in onDestroy.
     */
    private DrawerController pageHelper;

    /**
     * Set by fillOrderDetail. A value of 40 makes the insurance, duration cost and time labels
     * show zero.
     */
    private int orderStatus;
    /**
     * Raw order price from the getOrderDetail reply (request 0x65). It is the source of
     * discountPrice and is passed to the coupon screen as strActualPayPrice, so it is null until
     * that reply arrives.
     */
    private String originalPrice;
    // 全称是 企业原价
    private String enterprisePrice;
    // 抵扣价格
    private String discountPrice;

    private List<OrderDetailNewBean.DataBean.Orderinsurance0Bean> orderinsurance;
    /**
     * Last account payload from the recharge-info reply; its remaining money also goes into
     * UserPrefs.
     */
    private RechargeBean.DataBean dataBean;
    // 是否已按过一次返回键
    private boolean mIsExit = false;
    /**
     * Request code for the member refresh after a successful balance or enterprise payment. It
     * must not equal any other code tested in loadNetData, or the wrong branch would cast the
     * reply.
     */
    private final int memberRequestCode = 10001;

    private String orderId;
    /**
     * Filled from the order detail reply and mirrored into UserPrefs when non-empty.
     */
    private String vehicleId = "";
    // 是否消费金额为负数
    private boolean isPriceNegative = false;

    // 1表示微信,2表示支付宝,3表示银联,4表示个人账户，5 表示企业账户
    private int paymentType = 4;
    /**
     * Message code for the Alipay result sent to mHandler. It has to differ from 0x65, which the
     * same handler uses to reset the back-key flag.
     */
    private final int SDK_PAY_FLAG = 227;
    /**
     * Request code that onActivityResult matches to recognise a return from CouponSelectActivity.
     */
    private final int COUPON_SELECT_CODE = 228;

    // 是否自动选择优惠券
    private boolean isAuto = true;
    // 选择优惠券id
    private String couponId = null;

    CouponListDialogFragment couponListDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView must run before anything touches a view field. Both the balance text below and
        // the network callbacks write to those fields.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colouring is applied only on Lollipop and later.
            SetStatusBarColor();
        }
        setContentView(R.layout.activity_order_pay);
        bindView(null);

        ActivityManagerHelper.getInstance().addActivity(this);
        // 获取Intent跳转数据
        Intent intent = getIntent();
        // May be null if the caller did not use start. The coupon count and order detail loads
        // skip an empty id, but the price detail and new order detail loads send it as it is.
        orderId = intent.getStringExtra("orderId");
        pageHelper = new DrawerController(this);
        setSupportActionBar(toolbar);
        toolbar.setTitle(null);
        getSupportActionBar().setTitle(null);
        // back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(AppUtils.getBackIcon());

        // The Bluetooth operation log is uploaded only when logs are stored, they are not the
        // empty-pair literal, and no upload has been recorded yet for this order. A successful
        // upload records that state, so a later visit to the same order skips the upload.
        String removeDuplicationJson = UserPrefs.getBleOpLogs();
        String bluetoothVehicleLog = UserPrefs.getBleLogUploadState(orderId);
        if (!TextUtils.isEmpty(removeDuplicationJson) && !"[{},{}]".equals(removeDuplicationJson) && TextUtils.isEmpty(bluetoothVehicleLog)) {
            saveBluetoothVehicleLog(orderId);
        }

        // The four loads below are started together. The labels they fill overlap, such as actual
        // pay and discount, so the reply handled last decides what those labels show.
        loadOrderDetailNew();
        // 获取详细消费(横向列表展示、有字段)
        loadPriceDetail();
        // 查看可用优惠券
        loadCouponCount();
        //请求最新订单数据,填充金额
        loadOrderDetail(true);


        // An empty cached balance triggers a server fetch. Otherwise the cached string is
        // formatted, and a value that fails to parse shows as ¥0.
        if (UserPrefs.getAccountBalance().equals("")) {
            // 显示账户余额
            loadAccountInfo();
        } else {
            String amount = UserPrefs.getAccountBalance();
            try {
                tvAccountBalance.setText("¥" + CameraUtils.formatAmount(Double
                        .valueOf(amount)));
            } catch (Exception e) {
                tvAccountBalance.setText("¥" + "0");
            }
        }
    }

    /**
     * Sends the stored Bluetooth operation logs with the order id. The reply comes back under
     * request code 0x01011458, whose branch records the upload state that onCreate checks.
     */
    private void saveBluetoothVehicleLog(String orderId) {
        RequestMap params = new RequestMap();
        params.put("orderId", orderId);
        params.put("opLogs", UserPrefs.getBleOpLogs());
        AppLog.d("wwwwwwcccccc", "json串====" + UserPrefs.getBleOpLogs());
        // RequestSigner.sign receives the endpoint path and the map as filled so far, so the token
        // is put after the fields it is computed from.
        params.put("token",
                RequestSigner.sign("/order/saveBluetoothVehicleLog", params));
        new DoOpBleModel(this, params, 0x01011458);
    }

    /**
     * Launch helper used to reach this screen with an order id. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing instance in the task and clears the activities above it.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderPayActivity.class);
        intent.putExtra("orderId", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void bindView(View view) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvMileage = (TextView) findViewById(R.id.tv_gongli_num);
        tvTimeNum = (TextView) findViewById(R.id.tv_time_num);
        tvMileageCost = (TextView) findViewById(R.id.tv_licheng_cost);
        tvDurationCost = (TextView) findViewById(R.id.tv_shichang_cost);
        tvMinConsumptionCost = (TextView) findViewById(R.id.tv_zuidi_cost);
        rlMinConsumption = (RelativeLayout) findViewById(R.id.rl_zuidi);
        llPriceDetail = (LinearLayout) findViewById(R.id.ll_price_detail);
        tvMileageTitle = (TextView) findViewById(R.id.tv_item_gongli);
        tvConsumptionType = (TextView) findViewById(R.id.tv_xiaofei_type);
        llOrderInsurance = (LinearLayout) findViewById(R.id.ll_orderinsurance);
        tvTotalPrice = (TextView) findViewById(R.id.tv_zongji);
        tvDiscount = (TextView) findViewById(R.id.tv_youhui);
        tvActualPay = (TextView) findViewById(R.id.tv_shifu);
        tvSerialName = (TextView) findViewById(R.id.tv_serialName);
        tvModelPlate = (TextView) findViewById(R.id.tv_model_plate);
        tvOrderTime = (TextView) findViewById(R.id.tv_xiadan_time);
        tvPickupTime = (TextView) findViewById(R.id.tv_quche_time);
        tvReturnTime = (TextView) findViewById(R.id.tv_huanche_time);
        llCoupon = (LinearLayout) findViewById(R.id.ll_pay_use_youhui);
        tvCouponValue = (TextView) findViewById(R.id.txt_pay_use_youhui);
        // The coupon row, the four payment icons and the confirm button all share this activity as
        // listener, and onClick tells them apart by identity.
        llCoupon.setOnClickListener(this);
        llEnterpriseMember = (LinearLayout) findViewById(R.id.ll_pay_use_qiye_huiyuan);
        // The enterprise option appears only when the cached enterprise member flag is exactly
        // "1".
        if (UserPrefs.getEnterpriseMemberFlag().equals("1")) {
            llEnterpriseMember.setVisibility(View.VISIBLE);
        } else {
            llEnterpriseMember.setVisibility(View.GONE);
        }
        imgEnterpriseMember = (ImageView) findViewById(R.id.img_pay_use_qiye_huiyuan);
        imgBalance = (ImageView) findViewById(R.id.img_pay_use_zhanghu);
        imgWeChat = (ImageView) findViewById(R.id.img_pay_use_wexin);
        imgAlipay = (ImageView) findViewById(R.id.img_pay_use_zhifubao);
        imgEnterpriseMember.setOnClickListener(this);
        imgBalance.setOnClickListener(this);
        imgWeChat.setOnClickListener(this);
        imgAlipay.setOnClickListener(this);
        tvPayMoney = (TextView) findViewById(R.id.txt_cost_money);
        btnConfirmPay = (Button) findViewById(R.id.btn_cofirm_pay);
        btnConfirmPay.setOnClickListener(this);
        tvAccountBalance = (TextView) findViewById(R.id.txt_account_shengyue_moner);
    }


    //账户余额
    private void loadAccountInfo() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("username", UserPrefs.getUsername());

        params.put("token", RequestSigner.sign("/sysSetting/rechargeInfo", params));
        new AccountInfoModel(this, params, R.layout.activity_account);
    }

    /**
     * Requests the per-item price log without a progress dialog. The reply, keyed by a layout id,
     * adds one row per type "0" entry to llPriceDetail.
     */
    private void loadPriceDetail() {
        RequestMap params = new RequestMap();
        params.put("orderId", orderId);
        params.put("token", RequestSigner.sign("/order/getPriceDetail", params));
        new PriceDetailModel(this, params, R.layout.activity_total_consumption_list);
    }


    @Override
    public void onClick(View v) {
        if (v == llCoupon) {
            // The coupon screen opens only once the coupon list reply has arrived. The order price
            // handed over is whatever originalPrice holds at that moment.
            if (couponListBean != null) {
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.putExtra("strActualPayPrice", originalPrice);
                intent.setClass(this, CouponSelectActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, COUPON_SELECT_CODE);
            }
        } else if (v == imgEnterpriseMember) {
            // 设置图片默认点击全部为否
            resetPaymentIcons();
            paymentType = 5;
            imgEnterpriseMember.setImageResource(R.drawable.icon_selected);
            // 优惠券不可点击
            llCoupon.setClickable(false);
            tvCouponValue.setTextColor(Color.parseColor("#CCCCCC"));
            // 获取抵扣总金额
            double couponPrice = 0.00;
            // Order total: discountPrice when the order reply has set it, otherwise the cached
            // total price, with "0" when both are empty.
            if (TextUtils.isEmpty(discountPrice)) {
                String remainCoupon = UserPrefs.getTotalPrice();
                if (TextUtils.isEmpty(remainCoupon)) {
                    remainCoupon = "0";
                }
                couponPrice = Double.parseDouble(remainCoupon);
            } else {
                couponPrice = Double.parseDouble(discountPrice);
            }
            // 获取企业支付
            double enterPrice = 0.00d;
            // Example: discountPrice "50.00" and enterprisePrice "40" show ¥40 to pay and a
            // discount of 50 − 40 = 10 formatted by AppUtils.formatMoney. When the field is empty,
            // the cached enterprise price is used and an empty cache counts as 0.
            if (TextUtils.isEmpty(enterprisePrice)) {
                tvPayMoney.setText("¥" + UserPrefs.getEnterprisePrice());
                // This local variable shadows the field, so this branch leaves the field empty.
                String enterprisePrice = UserPrefs.getEnterprisePrice();
                if (TextUtils.isEmpty(enterprisePrice)) {
                    enterprisePrice = "0";
                }
                enterPrice = Double.parseDouble(enterprisePrice);
            } else {
                tvPayMoney.setText("¥" + enterprisePrice);
                enterPrice = Double.parseDouble(enterprisePrice);
            }

            // The actual-pay label copies the pay label, so both show the enterprise amount.
            tvActualPay.setText(tvPayMoney.getText().toString());
            tvDiscount.setText("¥" + AppUtils.formatMoney(couponPrice - enterPrice));

        } else if (v == imgBalance) {
            // 设置图片默认点击全部为否
            resetPaymentIcons();
            paymentType = 4;
            imgBalance.setImageResource(R.drawable.icon_selected);
            llCoupon.setClickable(true);
            tvCouponValue.setTextColor(getResources().getColor(R.color.black));

            refreshDiscountDisplay();

        } else if (v == imgWeChat) {
            // 设置图片默认点击全部为否
            resetPaymentIcons();
            paymentType = 1;
            imgWeChat.setImageResource(R.drawable.icon_selected);
            llCoupon.setClickable(true);
            tvCouponValue.setTextColor(getResources().getColor(R.color.black));

            refreshDiscountDisplay();

        } else if (v == imgAlipay) {
            // 设置图片默认点击全部为否
            resetPaymentIcons();
            paymentType = 2;
            imgAlipay.setImageResource(R.drawable.icon_selected);
            llCoupon.setClickable(true);
            tvCouponValue.setTextColor(getResources().getColor(R.color.black));

            refreshDiscountDisplay();

        } else if (v == btnConfirmPay) {
            // 获取当前网络状态
            if (!isNetworkAvailable(getApplicationContext())) {
                toast(R.string.comm_net_unavailable);
                return;
            }
            pay();
        }
    }

    /**
     * Recomputes the three amount labels for non-enterprise payment. The order total comes from
     * discountPrice, or from the cached total when that is empty. A stored coupon pay price
     * becomes the amount to pay, and the discount is the difference. Example: a total of 50.00 and
     * a coupon pay price of "35" show ¥35 to pay and ¥15 discount, both formatted. With no stored
     * coupon price, the discount is 0.00 and the full total is payable.
     */
    private void refreshDiscountDisplay() {
        // 获取抵扣总金额
        double couponPrice = 0.00;
        if (TextUtils.isEmpty(discountPrice)) {
            String remainCoupon = UserPrefs.getTotalPrice();
            if (!TextUtils.isEmpty(remainCoupon)) {
                couponPrice = Double.parseDouble(remainCoupon);
            }
        } else {
            couponPrice = Double.parseDouble(discountPrice);
        }

        // The coupon list reply stores an empty string here, so until a coupon is chosen this
        // falls into the no-coupon branch.
        String couponMoney = UserPrefs.getCouponPayPrice();
        if (!TextUtils.isEmpty(couponMoney)) {
            double actualPayPrice = Double.parseDouble(couponMoney);
            tvActualPay.setText("¥" + AppUtils.formatMoney(actualPayPrice));
            tvPayMoney.setText(tvActualPay.getText().toString());
            double couponPriceSaved = couponPrice - actualPayPrice;
            tvDiscount.setText("¥" + AppUtils.formatMoney(couponPriceSaved));
        } else {
            tvDiscount.setText("¥" + "0.00");
            tvActualPay.setText("¥" + AppUtils.formatMoney(couponPrice));
            tvPayMoney.setText(tvActualPay.getText().toString());
        }
    }

    // 设置图片默认点击全部为否
    private void resetPaymentIcons() {
        imgEnterpriseMember.setImageResource(R.drawable.icon_unselected);
        imgBalance.setImageResource(R.drawable.icon_unselected);
        imgWeChat.setImageResource(R.drawable.icon_unselected);
        imgAlipay.setImageResource(R.drawable.icon_unselected);
    }

    // 选择优惠券返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection is applied before the text, because the no-coupon path of
        // setCouponSelection writes its own label and the returned text must overwrite it.
        if (requestCode == COUPON_SELECT_CODE && resultCode == RESULT_OK) {
            setCouponId(data.getStringExtra("couponId"));
            setCouponSelection(data.getStringExtra("couponSelection"));
            setCouponText(data.getStringExtra("couponText"));
        }
    }

    @Override
    public void setCouponSelection(String messageValue) {
        AppLog.d("getMessageValue====", messageValue);
        // 刷新订单信息
        loadOrderDetail(false);
        // Choosing no coupon makes the cached total both the order total and the amount to pay, so
        // the discount shows ¥0.
        if (messageValue.equals("不使用优惠券")) {
            tvCouponValue.setText("不使用优惠券");
            String couponPrice = UserPrefs.getTotalPrice();
            discountPrice = couponPrice;
            UserPrefs.saveCouponPayPrice(couponPrice);
            if (!TextUtils.isEmpty(discountPrice) && discountPrice.equals(couponPrice)) {
                UserPrefs.savePayPrice(couponPrice);
            }
            tvActualPay.setText("¥" + couponPrice);
            tvPayMoney.setText(tvActualPay.getText().toString());
            tvDiscount.setText("¥" + "0");

        } else {
            AppLog.d("wwwwwww", "SendMessageValue为：" + messageValue);
            // The chosen amount becomes the coupon pay price that refreshDiscountDisplay reads. It
            // is also saved as the pay price when it equals the current order total.
            UserPrefs.saveCouponPayPrice(messageValue);
            if (!TextUtils.isEmpty(discountPrice) && discountPrice.equals(messageValue)) {
                UserPrefs.savePayPrice(messageValue);
            }
            refreshDiscountDisplay();
        }
    }

    @Override
    public void setCouponText(String getCouponText) {
        tvCouponValue.setText(getCouponText);
    }

    @Override
    public void setCouponId(String getCouponId) {
        AppLog.d("Ceshi", getCouponId + "====getCouponId");
        couponId = getCouponId;
    }


    /**
     * 查看可用优惠券数量
     */
    private void loadCouponCount() {
        if (!TextUtils.isEmpty(orderId)) {
            RequestMap params = new RequestMap();
            params.setShowNetDialog(this);
            params.put("customerId", UserPrefs.getCustomerId());
            params.put("token", RequestSigner.sign("/coupon/listV230", params));
            params.put("orderId", orderId);
            new CouponCountListModel(this, params, R.id.layout_coupon);
        }
    }

    /**
     * 刷新订单数据
     *
     * @param showDialog
     */
    private void loadOrderDetail(boolean showDialog) {
        if (!UserPrefs.getUserId().equals("-1")) {
            RequestMap params = new RequestMap();
            if (showDialog) {
                params.setShowNetDialog(this);
            }
            if (isNotEmpty(orderId)) {
                params.put("orderId", orderId);
                params.put("token", RequestSigner.sign("/order/getOrderDetail", params));
                new OrderDetailModel(this, params, 0x65);
            }
        } else {
            gotoActivity(LoginActivity.class);
        }
    }

    @Override
    public void loadNetData(Object msg, int requestCode) {
        if (requestCode == 0x65) {
            // 获取订单详情
            OrderDetailBean orderDetailBean = (OrderDetailBean) msg;
            if ("10000".equals(orderDetailBean.getCode())) {
                OrderDetailBean.DataEntity dataEntity = orderDetailBean.getData();
                if (dataEntity != null && isNotEmpty(dataEntity.getOrderstatus())) {
                    // The raw price strings are kept in fields and, when non-empty, mirrored into
                    // UserPrefs, which is what the click handlers fall back on before this reply
                    // arrives.
                    originalPrice = dataEntity.getOrderprice();
                    enterprisePrice = dataEntity.getEnterpriseOrderprice();
                    if (!TextUtils.isEmpty(enterprisePrice)) {
                        UserPrefs.saveEnterprisePrice(enterprisePrice);
                    }

                    // The server's id replaces the id from the Intent and is cached for other
                    // screens.
                    orderId = dataEntity.getId();
                    if (!TextUtils.isEmpty(orderId)) {
                        UserPrefs.saveOrderId(orderId);
                    }
                    vehicleId = dataEntity.getVehicleid();
                    if (!TextUtils.isEmpty(vehicleId)) {
                        UserPrefs.saveVehicleId(vehicleId);
                    }

                    // 获取抵扣总金额
                    try {
                        if (isNotEmpty(originalPrice)) {
                            // A minus sign anywhere in the price string marks the price as
                            // negative.
                            if (originalPrice.contains("-")) {
                                isPriceNegative = true;
                            } else {
                                isPriceNegative = false;
                            }
                            // CameraUtils.formatPrice normalises the order price into the total
                            // used for the discount maths. Any exception while formatting or
                            // saving leaves the total at "0.00".
                            discountPrice = CameraUtils.formatPrice(originalPrice);

                            //价值抵消总金额
                            UserPrefs.savePayPrice(discountPrice);

                        } else {
                            discountPrice = "0.00";

                        }
                    } catch (Exception e) {
                        discountPrice = "0.00";
                        e.printStackTrace();
                    }
                }
            }
            // 微信支付
        } else if (requestCode == 0x197) {
            // WeChat reply: on success the prepay data goes to the WeChat SDK. Otherwise the
            // server message is toasted when present, and this screen stays open.
            OrderPayMentBean object = (OrderPayMentBean) msg;
            if (object.getCode().equals("10000")) {
                startWxPay(object);
            } else {
                String message = object.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    toast(message);
                }
            }
            // 支付宝
        } else if (requestCode == 0x199) {
            // flag records whether Alipay was actually launched. Every path that fails to launch
            // opens the result screen in its failed state. On a launch, the outcome arrives later
            // through mHandler.
            OrderPayMentBean object = (OrderPayMentBean) msg;
            boolean flag = false;
            if ("10000".equals(object.getCode())) {
                OrderPayMentBean.DataEntity dat = object.getData();
                if (dat == null) {
                    flag = false;
                    toast("支付失败");
                } else {
                    String signStr = dat.getSign();
                    if (isNotEmpty(signStr)) {
                        flag = true;
                        startAlipay(signStr);
                    } else {
                        flag = false;
                        toast("支付失败");
                    }
                }
            } else {
                flag = false;
                toast(object.getMessage());
            }
            if (!flag) {
                EvrentalPaySucceedActivity.start(this, false, orderId);
            }
            // 银联支付
        } else if (requestCode == 0x198) {
            OrderPayMentBean orderPayMentBean = (OrderPayMentBean) msg;

            if (orderPayMentBean.getCode().equals("10000")) {
                OrderPayMentBean.DataEntity dat = orderPayMentBean.getData();
                String tn = dat.getTn();
                if (!TextUtils.isEmpty(tn)) {
                    // 开始银联支付
                    startUnionPay(tn);
                } else {
                    toast("银联支付失败");
                }

            }
        } else if (requestCode == 0x196) {
            // 账户余额支付
            OrderPayMentBean otherPayInfo = (OrderPayMentBean) msg;
            if (otherPayInfo.getCode().equals("10000")) {
                // 支付成功
                EvrentalPaySucceedActivity.start(this, true, orderId);
                String userid = UserPrefs.getUserId();
                if (!"-1".equals(userid)) {
                    loadMemberUser(memberRequestCode, userid);
                }
                finish();
            } else {
                // 支付失败
                EvrentalPaySucceedActivity.start(this, false, orderId);
            }

        } else if (requestCode == 0x00101111) {
            // 企业账户支付
            OrderPayMentBean otherPayInfo = (OrderPayMentBean) msg;
            if (otherPayInfo.getCode().equals("10000")) {
                // 支付成功
                EvrentalPaySucceedActivity.start(this, true, orderId);
                String userid = UserPrefs.getUserId();
                if (!"-1".equals(userid)) {
                    loadMemberUser(memberRequestCode, userid);

                }

                finish();
            } else {
                // 支付失败
                EvrentalPaySucceedActivity.start(this, false, orderId);
            }
        } else if (requestCode == memberRequestCode) {
            // Caches the member's remaining money from the refresh started after a successful
            // payment.
            MemberUserInfoBean memberUserInfoBean = (MemberUserInfoBean) msg;
            if ("10000".equals(memberUserInfoBean.getCode())) {
                MemberUserInfoBean.DataEntity memberDataEntity = memberUserInfoBean.getData();
                if (memberDataEntity != null) {
                    UserPrefs.saveRemainMoney(memberDataEntity.getRemainmoney());
                }
            }
        } else if (requestCode == R.id.layout_coupon) {
            // 那来的优惠券
            couponListBean = (CouponListBean) msg;
            if ("10000".equals(couponListBean.getCode())) {
                List<CouponListBean.DataEntity.ListEntity> list = couponListBean.getData().getList();
                if (list == null) {
                    // 没有列表时按无可用优惠券处理
                    list = new ArrayList<>();
                }
                for (CouponListBean.DataEntity.ListEntity listData : list) {
                    String isUse = listData.getIsUse();
                    String couponMoney = listData.getCouponMoney();
                    String id = listData.getId();
                    // Each entry with isUse "1" puts its id in the label's tag and its amount in
                    // the label, so after the loop the tag holds the last such entry.
                    if (isNotEmpty(isUse) && isUse.equals("1") && isAuto) {
                        // 选中在前端
                        tvCouponValue.setTag(id);
                        tvCouponValue.setText("¥" + couponMoney);
                        tvCouponValue.setTextColor(getResources().getColor(R.color.black));
                    }
                }
                // Example: three entries show "可用3张", clear any stored coupon pay price and coupon
                // state, and enable the row. An empty or missing list shows "暂无可用" and disables
                // the row.
                if (list != null && list.size() > 0) {
                    tvCouponValue.setText("可用" + list.size() + "张");
                    UserPrefs.saveCouponPayPrice("");
                    // 是否使用过优惠券
                    UserPrefs.saveCouponState(-1);

                    llCoupon.setClickable(true);
                    tvCouponValue.setTextColor(getResources().getColor(R.color.main_color));
                } else {
                    tvCouponValue.setText("暂无可用");
                    llCoupon.setClickable(false);
                    tvCouponValue.setTextColor(Color.parseColor("#CCCCCC"));
                }

            }
        } else if (requestCode == R.layout.activity_order_detail_new) {
            // getCode is wrapped in String.valueOf before the comparison with "10000".
            OrderDetailNewBean orderDetailNewBean = (OrderDetailNewBean) msg;
            String code = String.valueOf(orderDetailNewBean.getCode());
            if (code.equals("10000")) {
                fillOrderDetail(orderDetailNewBean.getData());
            } else {
                toast(orderDetailNewBean.getMessage());
            }


        } else if (requestCode == R.layout.activity_account) {
            // Stores and shows the remaining balance. A value that fails to parse shows ¥0, though
            // the raw value is still cached.
            RechargeBean audioBean = (RechargeBean) msg;
            if (audioBean.getCode().equals("10000")) {
                dataBean = audioBean.getData();
                if (dataBean != null) {
                    UserPrefs.saveRemainMoney(dataBean.getRemainMoney());
                    try {
                        tvAccountBalance.setText("¥" + CameraUtils.formatAmount(Double
                                .valueOf(dataBean.getRemainMoney())));
                    } catch (Exception e) {
                        tvAccountBalance.setText("¥" + "0");
                    }
                }
            }
        } else if (requestCode == 0x01011458) {
            // A successful upload records the state under this order id, which stops onCreate from
            // uploading these logs again for it.
            StatusBean statusBean = (StatusBean) msg;

            if ("10000".equals(statusBean.getCode())) {
                //上传成功，记录订单id
                UserPrefs.saveBleLogUploadState(orderId, statusBean.getCode());
            }
        } else if (requestCode == R.layout.activity_total_consumption_list) {
            // 获取订单详细消费 Item
            PriceDetailBean bean = (PriceDetailBean) msg;
            // Only entries of type "0" become rows. Example: money "12.5" shows "¥" followed by
            // 12.5 formatted, while empty or unparseable money shows zero. Rows are appended to
            // llPriceDetail without clearing it first.
            if ("10000".equals(bean.getCode()) && bean != null) {
                List<OrderBean.DataEntity.ListEntity.PriceLogEntity> priceLogs = bean.getData();
                if (priceLogs != null && priceLogs.size() > 0) {
                    for (OrderBean.DataEntity.ListEntity.PriceLogEntity priceLog : priceLogs) {
                        if (priceLog != null && "0".equals(priceLog.getType())) {
                            // 动态加载多条横向Item
                            View mView = LayoutInflater.from(
                                    getApplicationContext()).inflate(
                                    R.layout.view_price_item, null);
                            TextView tvTypeText = (TextView) mView
                                    .findViewById(R.id.tv_typeText);
                            TextView tvMoney = (TextView) mView.findViewById(R.id.tv_money);

                            tvTypeText.setText(priceLog.getTypeText());

                            double price = 0.00;
                            if (!TextUtils.isEmpty(priceLog.getMoney())) {
                                try {
                                    price = Double.parseDouble(priceLog.getMoney());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            tvMoney.setText("¥" + AppUtils.formatMoney(price));
                            llPriceDetail.addView(mView);
                        }
                    }
                }
            }
        }

    }

    /**
     * 确认支付
     */
    private void pay() {
        // Guards: network, login and a known order id. The empty-id case returns with no message.
        if (!isNetworkAvailable(getApplication())) {
            toast(R.string.toast_net_error);
            return;
        }
        if (UserPrefs.getUserId().equals("-1")) {
            gotoActivity(LoginActivity.class);
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // 微信 and 支付宝
        if (paymentType == 1 || paymentType == 2) {
            String costMoney = tvPayMoney.getText().toString().replace("¥", "");
            if (TextUtils.isEmpty(costMoney)) {
                return;
            }
            double costMoneyDouble = Double.parseDouble(costMoney);
            if (costMoneyDouble == 0) {
                toast(R.string.pay_no_money_tip);
                return;
            }
        }

        // Snapshot of the coupon id for the non-balance cases. The balance case reads the field
        // again when its dialog is confirmed.
        String discountCouponId = couponId;
        // final so the balance dialog's listener can fill and send the same map later.
        final RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        AppLog.d("orderpay", orderId
                + "前开始支付后"
                + UserPrefs.getLastPayLog());
        params.put("orderId", orderId);
        // Each case maps paymentType to a server value and a request code that loadNetData
        // branches on: 1 → "1" and 0x197, 2 → "4" and 0x199, 3 → "2" and 0x198, 4 → "0" and 0x196.
        // Case 5 uses payEnterprise instead.
        switch (paymentType) {
            case 1:
                params.put("paymentType", "1");
                params.put("token", RequestSigner.sign("/consumption/doPayment", params));
                if (!TextUtils.isEmpty(discountCouponId)) {
                    params.put("couponId", discountCouponId);
                }
                new OrderPayMentModel(this, params, 0x197);
                break;
            case 2:
                params.put("paymentType", "4");
                params.put("token", RequestSigner.sign("/consumption/doPayment", params));
                if (!TextUtils.isEmpty(discountCouponId)) {
                    params.put("couponId", discountCouponId);
                }
                new OrderPayMentModel(this, params, 0x199);
                break;
            case 3:
                // 3表示银联
                params.put("paymentType", "2");
                params.put("token", RequestSigner.sign("/consumption/doPayment", params));
                if (!TextUtils.isEmpty(discountCouponId)) {
                    params.put("couponId", discountCouponId);
                }
                new OrderPayMentModel(this, params, 0x198);
                break;
            case 4:
                // 余额支付
                // 余额为空时按0计
                double accountBalance = TextUtils.isEmpty(UserPrefs.getAccountBalance()) ? 0 : Double.valueOf(UserPrefs.getAccountBalance());
                String costMoney = tvPayMoney.getText().toString().replace("¥", "");
                if (!TextUtils.isEmpty(costMoney)) {
                    double costMoneyDouble = Double
                            .parseDouble(costMoney);
                    if (accountBalance < costMoneyDouble) {
                        // 弹出对话框
                        showInsufficientBalanceDialog();
                        return;
                    }
                    // The request is built only inside the positive button, so cancelling sends
                    // nothing.
                    CommonDialog dialog = new CommonDialog(this);
                    dialog.setMessage("确定用"
                            + getResources().getString(R.string.app_name_alias)
                            + "账户支付吗？");
                    dialog.setNegativeButton("取消", null);
                    dialog.setPositiveButton("确定",
                            new CommonDialog.DialogClickListener() {
                                @Override
                                public void onClick() {
                                    params.put("paymentType", "0");
                                    params.put("token", RequestSigner.sign("/consumption/doPayment", params));
                                    if (!TextUtils.isEmpty(couponId)) {
                                        params.put("couponId", couponId);
                                    }
                                    new OrderPayMentModel(OrderPayActivity.this, params, 0x196);
                                }

                            });

                    dialog.show();

                }
                break;
            case 5:
                // 企业支付
                CommonDialog dialog = new CommonDialog(this);
                dialog.setMessage("确定用企业账户支付吗？");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new CommonDialog.DialogClickListener() {
                    @Override
                    public void onClick() {
                        payEnterprise(orderId);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Information-only dialog whose one button just dismisses it. The user must pick another
     * payment icon.
     */
    private void showInsufficientBalanceDialog() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("您当前的账户余额不足，请选择其他方式进行支付");
        dialog.setNegativeButtonWithColor("知道了", R.color.main_color_tip_green, null);
        dialog.show();
    }

    /**
     * Fetches the member by id without a dialog. The caller's requestCode routes the reply,
     * memberRequestCode in both current uses.
     */
    private void loadMemberUser(int requestCode, String userId) {

        RequestMap params = new RequestMap();
        params.put("id", userId);
        params.put("token",
                RequestSigner.sign("/customer/findUser", params));
        new MemberManagermentModel(this, params, requestCode);
    }

    // 微信支付
    private void startWxPay(OrderPayMentBean orderPayMent) {
        MyApplication.isRechargePay = false;
        MyApplication.payOrderId = orderId;
        OrderPayMentBean.DataEntity obj = orderPayMent
                .getData();
        if (obj != null) {
            String appId = obj.getAppid();
            // The API object is created only once, so only the appId of the first successful reply
            // is registered.
            if (wxApi
                    == null) {
                wxApi = WXAPIFactory.createWXAPI(this,
                        null);
                wxApi.registerApp(appId);

            }
            // 检测是否支持微信支付
            boolean isPaySupported = wxApi
                    .getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                obj.getAmount();
                String nonceStr = obj.getNoncestr();
                obj.getOrderId();
                obj.getOrderSn();
                String payPartnerId = obj.getPartnerid();
                String payPrepayId = obj.getPrepayid();
                String paySign = obj.getSign();
                String timeStamp = obj.getTimestamp();
                String payPackage = "";

                // The package field falls back to "Sign=WXPay" when the server omits wx_package.
                if (!TextUtils.isEmpty(obj.getWx_package())) {
                    payPackage = obj.getWx_package();
                } else {
                    payPackage = "Sign=WXPay";

                }
                PayReq request = new PayReq();
                request.appId = appId;
                request.partnerId = payPartnerId;
                request.prepayId = payPrepayId;
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                // Fixed extra data carried on the request itself.
                request.extData = "recharge";
                request.packageValue = payPackage;
                request.sign = paySign;
                // Hands the request to the WeChat app. Its result does not come back through this
                // activity's callbacks.
                wxApi.sendReq(request);
            } else {
                toast("请您下载支持支付的微信版本");
            }

        }
    }

    // 支付宝支付
    private void startAlipay(final String orderInfo) {
        /*
         * 具体调用的接口
         */
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // 调用支付宝接口，获得支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = mHandler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    // 银联支付
    private void startUnionPay(String tn) {
    }


    /**
     * Enterprise payment uses its own endpoint and request code 0x00101111 and sends only the
     * order id, with no payment type or coupon.
     */
    private void payEnterprise(String orderId) {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("orderId", orderId);
        params.put("token", RequestSigner.sign("/consumption/doPayment4Ent", params));
        new PayCompanyModel(this, params, 0x00101111);
    }


    //获取订单详情
    private void loadOrderDetailNew() {
        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("orderId", orderId);
        params.put("token", RequestSigner.sign("/order/getOrderDetail", params));
        new SetOrderDetailNewModel(this, params, R.layout.activity_order_detail_new);
    }


    /**
     * Fills the order breakdown labels from the detail payload. It also writes the total,
     * actual-pay, pay and discount labels, which overwrite earlier values from
     * refreshDiscountDisplay or the click handlers if this reply arrives later.
     */
    private void fillOrderDetail(OrderDetailNewBean.DataBean data) {
        //名称型号
        String modelname = data.getModelname();
        String platenumber = data.getPlatenumber();
        int discountMiles = data.getMilesDiscountCost();
        int mileage = data.getMileage();
        // String.valueOf of a number is never empty, so only the non-zero test matters. Example: 5
        // shows the total mileage title followed by the reduced-by-5-km text.
        if (isNotEmpty(String.valueOf(discountMiles)) && discountMiles != 0) {
            tvMileageTitle.setText(getResources().getString(R.string.total_mileage_km) + " "
                    + getResources().getString(R.string.reduced_by_x_km, String.valueOf(discountMiles)));

        } else {
            tvMileageTitle.setText(getResources().getString(R.string.total_mileage_km));
        }

        if (isNotEmpty(String.valueOf(mileage))) {
            tvMileage.setText(mileage + "");
        }
        orderStatus = data.getOrderstatus();

        // 夜间打折 and 夜间价格
        double nightDiscountPrice = data.getDiscountNightPrice();
        double nightPrice = data.getNightPrice();

        // Night pricing is only logged here, and no label is changed.
        if (isNotEmpty(String.valueOf(nightDiscountPrice)) && nightDiscountPrice != 0 && nightPrice != 0) {
            String nightStartTime = String.valueOf(data.getNightStartTime());
            AppLog.d("ORD", "startdata==================" + data.getNightStartTime());
            AppLog.d("ORD", "enddata===============" + String.valueOf(data.getNightEndTime()));
        }


        //礼包保险的list
        orderinsurance = data.getOrderinsurance_0();
        if (orderinsurance != null) {
            //如果有循环建议布局文件。找到id就可以在这基础加入循环
            for (int i = 0; i < orderinsurance.size(); i++) {

                View view = LayoutInflater.from(this).inflate(R.layout.item_orderinsurance, null);
                TextView tv_libao = (TextView) view.findViewById(R.id.tv_libao);
                ImageView iv_libao_pro = (ImageView) view.findViewById(R.id.iv_libao_pro);
                TextView tv_libao_cost = (TextView) view.findViewById(R.id.tv_libao_cost);


                String insurancename = orderinsurance.get(i).getInsurancename();
                double insurancemoney = orderinsurance.get(i).getInsurancemoney();
                String insuranceUrl = orderinsurance.get(i).getInsuranceUrl();
                tv_libao.setText(insurancename);
                if (orderStatus == 40) {
                    tv_libao_cost.setText("¥" + "0.00");
                } else {
                    tv_libao_cost.setText("¥" + AppUtils.formatMoney(insurancemoney));

                }
                final String finalInsuranceUrl = insuranceUrl;
                iv_libao_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebActivity.start(OrderPayActivity.this, finalInsuranceUrl);
                    }
                });

                llOrderInsurance.addView(view);


            }
        }

        //里程费用
        double milesMoney = data.getMileageCost();
        if (isNotEmpty(String.valueOf(milesMoney))) {
            tvMileageCost.setText("¥" + AppUtils.formatMoney(milesMoney));
        }

        //车型
        String serialName = data.getSerialName();
        if (isNotEmpty(serialName)) {
            tvSerialName.setText(serialName);
        }
        //订单生成时间
        long createdate = data.getCreatedate();
        if (isNotEmpty(String.valueOf(createdate))) {
            String orderTime = AppUtils.formatDate(String.valueOf(createdate), "yyyy-MM-dd HH:mm:ss");
            tvOrderTime.setText(orderTime);
        }


        //取车时间
        long chargingstartdate = data.getChargingstartdate();
        if (isNotEmpty(String.valueOf(chargingstartdate))) {
            String pickTime = AppUtils.formatDate(String.valueOf(chargingstartdate), "yyyy-MM-dd HH:mm:ss");
            tvPickupTime.setText(pickTime);
        }
        //还车时间
        long returnvehicledate = data.getReturnvehicledate();
        if (isNotEmpty(String.valueOf(returnvehicledate))) {
            String returnTime = AppUtils.formatDate(String.valueOf(returnvehicledate), "yyyy-MM-dd HH:mm:ss");
            tvReturnTime.setText(returnTime);
        }

        //总计
        double orderPrice = data.getOrderprice();
        if (isNotEmpty(String.valueOf(orderPrice))) {
            tvTotalPrice.setText("¥" + AppUtils.formatMoney(orderPrice));
        }
        //实付
        double ordercostprice = data.getOrdercostprice();
        // Example: an order price of 50 and a cost price of 15 show 35 as both actual pay and pay
        // amount, and 15 as the discount.
        double actualprice = orderPrice - ordercostprice;
        if (isNotEmpty(String.valueOf(ordercostprice))) {
            tvActualPay.setText("¥" + AppUtils.formatMoney(actualprice));
            tvPayMoney.setText("¥" + AppUtils.formatMoney(actualprice));
        }

        //优惠总金额
        tvDiscount.setText("¥" + AppUtils.formatMoney(ordercostprice));

        tvModelPlate.setText(modelname + "/" + platenumber);

        //用车时长
        int ordertime = data.getOrdertime();
        // Status 40 shows zero usage time and zero duration cost regardless of the payload.
        if (orderStatus == 40) {
            tvTimeNum.setText("0");
        } else {
            if (isNotEmpty(String.valueOf(ordertime))) {
                tvTimeNum.setText(ordertime + "");
            }
        }

        //消费类型
        int minConsumptionType = data.getMinConsumptionType();
        // Type 0 hides the minimum consumption row. Types 1 and 2 set its label, and any other
        // value leaves the layout's default label.
        if (0 == minConsumptionType) {
            //不展示
            rlMinConsumption.setVisibility(View.GONE);

        } else if (1 == minConsumptionType) {
            tvConsumptionType.setText("起步价");

        } else if (2 == minConsumptionType) {
            tvConsumptionType.setText("最低消费");
        }


        //时长费用
        double ordertimeprice = data.getOrdertimeprice();
        //最低消费
        double minorderPrice = data.getMinConsumption();

        if (orderStatus == 40) {
            tvDurationCost.setText("¥" + "0.00");
        } else {
            tvDurationCost.setText("¥" + AppUtils.formatMoney(ordertimeprice));
        }

        tvMinConsumptionCost.setText("¥" + AppUtils.formatMoney(minorderPrice));


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        if (item.getItemId() == android.R.id.home) {
            returnValue = true;
            pageHelper.openDrawer();
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    protected void onDestroy() {
        // Releases the drawer and removes this activity from the list it joined in onCreate.
        pageHelper.release();
        ActivityManagerHelper.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes an open drawer, or otherwise starts the double-press exit, and
        // super is not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pageHelper.isDrawerOpen()) {
                pageHelper.closeDrawer();
            } else {
                exit();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 退出程序
     */
    private void exit() {
        // First press: sets the flag, shows a hint and posts a reset after 2000 ms. A second press
        // before the reset calls AppManager.exitApp. Example: presses at 0 s and 1.5 s exit the
        // app, while a second press at 2.5 s only shows the hint again.
        if (!mIsExit) {
            mIsExit = true;
            // 利用handler延迟发送更改状态信息
            ToastUtil.show(getApplication(), "再按一次返回键退出");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0x65);
                }
            }, 2000);
        } else {
            // 应用程序的出口，关闭所有的Activity
            AppManager.getInstance().exitApp(this);
        }
    }

    /**
     * Created during activity construction, so it runs on the main thread, where both the exit
     * reset and the Alipay result update the UI.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 点击返回键，利用handler延迟两秒执行
            switch (msg.what) {
                // The delayed reset from exit clears the flag, so the next back press starts over.
                case 0x65:
                    mIsExit = false;
                    break;
                case SDK_PAY_FLAG:
                    // Status "9000" counts as success: it toasts, opens the success screen and
                    // closes this one. Any other status opens the failure screen and leaves this
                    // screen open for another attempt.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        toast("支付成功");
                        EvrentalPaySucceedActivity.start(OrderPayActivity.this, true, orderId);
                        OrderPayActivity.this.finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        // 未支付成功，跳转到支付结果界面
                        EvrentalPaySucceedActivity.start(OrderPayActivity.this, false, orderId);
                    }
                    break;
            }
        }
    };
}
