/*
 * Shows the order in use, with car model, plate, start time, minutes used and current cost, and
 * leads on to returning the car. The order id comes from the intent, and onResume requests fresh
 * details each time the screen comes to the front. loadNetData stores the order's id, vehicle,
 * plate and status in UserPrefs for the return-car flow and keeps the car's coordinates. The
 * return button passes those coordinates and the order id to ConfrmReturnCarActivity and closes
 * this screen.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.OrderDetailNewBean;
import com.dalribex.template.model.SetOrderDetailNewModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

/**
 * 用车中：车辆、车牌、用车时长、当前费用，还车
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, NetCallback {

    private String orderId;
    /**
     * Car position from the last successful detail reply; null until one arrives, so an earlier
     * tap passes null extras.
     */
    private String carLat;
    private String carLon;

    /**
     * @param orderId 用车中的订单
     */
    public static void skipToActivity(Activity from, String orderId, boolean unused) {
        // Only orderId is put into the intent.
        Intent intent = new Intent(from, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        orderId = getIntent().getStringExtra("orderId");
        findViewById(R.id.btn_return_car).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Requesting in onResume refreshes the time and cost whenever the user comes back to this
        // screen.
        super.onResume();
        RequestMap params = new RequestMap();
        params.put("orderId", orderId);
        params.put("token", RequestSigner.sign("/order/getOrderDetail", params));
        new SetOrderDetailNewModel(this, params, R.layout.activity_order_detail);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        OrderDetailNewBean bean = (OrderDetailNewBean) data;
        // On any code other than "10000" only a toast is shown; views, prefs and coordinates keep
        // their previous values.
        if (!"10000".equals(bean.getCode())) {
            toast(bean.getMessage());
            return;
        }
        OrderDetailNewBean.DataBean order = bean.getData();
        // 还车页面用到的当前订单
        UserPrefs.setRentalOrderId(orderId);
        UserPrefs.setRentalVehicleId(order.getVehicleid());
        UserPrefs.setRentalCarPlate(order.getPlatenumber());
        UserPrefs.setRentalOrderStatus(String.valueOf(order.getOrderstatus()));
        // Coordinates stay as strings and are passed on unparsed to the return-car screen.
        carLat = order.getLatitude();
        carLon = order.getLongitude();

        ((TextView) findViewById(R.id.tv_car_model)).setText(order.getModelname());
        ((TextView) findViewById(R.id.tv_car_plate)).setText(order.getPlatenumber());
        ((TextView) findViewById(R.id.tv_use_time)).setText("开始用车 "
                + AppUtils.formatDate(String.valueOf(order.getChargingstartdate()), "yyyy-MM-dd HH:mm")
                + "，已用车 " + order.getOrdertime() + " 分钟");
        ((TextView) findViewById(R.id.tv_cost)).setText("当前费用 ¥" + AppUtils.formatMoney(order.getOrderprice()));
    }

    @Override
    public void onClick(View v) {
        // finish removes this screen, so Back from the return-car screen does not come here.
        Intent intent = new Intent(this, ConfrmReturnCarActivity.class);
        intent.putExtra("carLat", carLat);
        intent.putExtra("carLon", carLon);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        finish();
    }
}
