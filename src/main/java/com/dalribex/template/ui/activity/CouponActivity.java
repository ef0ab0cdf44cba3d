/*
 * Lists the customer's coupon history and redeems exchange codes, with one loadNetData serving two
 * requests. The history request uses the layout id as requestCode and the exchange request uses
 * the button id. loadNetData branches on that code to cast the result to CouponListBean or
 * CouponStatusBean. A successful exchange clears the code field and calls loadCoupons again, so
 * the list is rebuilt from a new response.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.bean.CouponStatusBean;
import com.dalribex.template.model.CouponHistoryListModel;
import com.dalribex.template.model.ExchangeWithoutCouponModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券：历史优惠券，兑换码兑换
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener, NetCallback {

    private EditText edtCode;
    private ListView couponListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        edtCode = (EditText) findViewById(R.id.edt_coupon_code);
        couponListView = (ListView) findViewById(R.id.lv_coupon);
        findViewById(R.id.btn_exchange_coupon).setOnClickListener(this);
        // Runs on every creation, so the list is fetched again after a configuration change such
        // as rotation.
        loadCoupons();
    }

    /**
     * Called from onCreate and after a successful exchange; each call builds a new map and signs
     * it after the customer id has been put.
     */
    private void loadCoupons() {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", UserPrefs.getCustomerId());
        map.put("token", RequestSigner.sign("/coupon/historyCoupon", map));
        new CouponHistoryListModel(this, map, R.layout.activity_coupon);
    }

    // 兑换码兑换优惠券
    @Override
    public void onClick(View v) {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", UserPrefs.getCustomerId());
        // Only surrounding spaces are removed; an empty field is sent as "" and the server's
        // message is toasted.
        map.put("code", edtCode.getText().toString().trim());
        map.put("token", RequestSigner.sign("/coupon/exchageWithoutCoupon", map));
        // Button id as requestCode keeps this reply apart from the history reply in loadNetData.
        new ExchangeWithoutCouponModel(this, map, R.id.btn_exchange_coupon);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        // R.layout and R.id values are different resource types, so the two codes differ and each
        // reply is cast to its own bean; reusing one code for both would throw ClassCastException.
        if (requestCode == R.layout.activity_coupon) {
            CouponListBean couponListBean = (CouponListBean) data;
            if ("10000".equals(couponListBean.getCode())) {
                List<String> rows = new ArrayList<>();
                // On a "10000" reply getData() and getList() must be non-null; an empty list gives
                // an empty ListView.
                for (CouponListBean.DataEntity.ListEntity coupon : couponListBean.getData().getList()) {
                    // Rows read like "¥10    可使用"; isUse "1" shows 可使用, and any other value, null
                    // included, shows 已使用.
                    rows.add("¥" + coupon.getCouponMoney() + "    " + ("1".equals(coupon.getIsUse()) ? "可使用" : "已使用"));
                }
                // A new adapter replaces the old rows instead of appending to them.
                couponListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
            }
        } else if (requestCode == R.id.btn_exchange_coupon) {
            CouponStatusBean statusBean = (CouponStatusBean) data;
            // The server message is toasted whether or not the exchange succeeded.
            toast(statusBean.getMessage());
            if ("10000".equals(statusBean.getCode())) {
                // Clearing the field keeps a redeemed code from being sent again by a second tap.
                edtCode.setText("");
                loadCoupons();
            }
        }
    }
}
