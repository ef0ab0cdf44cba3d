/*
 * Lets the user pick a coupon for an order and hands the choice back to the calling screen as an
 * activity result. onCreate reads the price and order id from the intent and sends a signed
 * coupon-list request. loadNetData then fills the list with a fixed no-coupon row, followed by one
 * row per usable coupon. The coupons field holds those coupons in row order minus one, so
 * onItemClick maps row n to coupons.get(n - 1). It returns couponId, couponSelection and
 * couponText, then finishes.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.CouponListBean;
import com.dalribex.template.model.CouponCountListModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.RequestSigner;

import java.util.ArrayList;
import java.util.List;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

/**
 * 选择优惠券：选择结果返回 OrderPayActivity (setCouponId / setCouponSelection / setCouponText)
 */
public class CouponSelectActivity extends BaseActivity implements NetCallback, AdapterView.OnItemClickListener {

    /**
     * Label of the first list row, and the value returned as both couponSelection and couponText
     * when no coupon is chosen.
     */
    private static final String NO_COUPON = "不使用优惠券";

    /**
     * Price before any coupon, read as text; null or empty is treated as 0 in onItemClick.
     */
    private String strActualPayPrice;
    private ListView lvCoupon;
    /**
     * Usable coupons in list order, offset by one from the rows because row 0 is the no-coupon
     * row.
     */
    private final List<CouponListBean.DataEntity.ListEntity> coupons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select);
        strActualPayPrice = getIntent().getStringExtra("strActualPayPrice");
        lvCoupon = (ListView) findViewById(R.id.layout_coupon);
        lvCoupon.setOnItemClickListener(this);

        RequestMap params = new RequestMap();
        params.setShowNetDialog(this);
        params.put("customerId", UserPrefs.getCustomerId());
        // The token is computed before orderId is put, so orderId is not among the map's entries
        // when sign is called.
        params.put("token", RequestSigner.sign("/coupon/listV230", params));
        params.put("orderId", getIntent().getStringExtra("orderId"));
        new CouponCountListModel(this, params, R.id.layout_coupon);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        CouponListBean bean = (CouponListBean) data;
        List<String> items = new ArrayList<>();
        // The no-coupon row is added even when the reply fails or has no list, so the user can
        // always leave without a coupon.
        items.add(NO_COUPON);
        if ("10000".equals(bean.getCode()) && bean.getData() != null && bean.getData().getList() != null) {
            for (CouponListBean.DataEntity.ListEntity coupon : bean.getData().getList()) {
                // Only coupons whose isUse is "1" are both stored and shown, which keeps rows and
                // coupons aligned one to one.
                if ("1".equals(coupon.getIsUse())) {
                    coupons.add(coupon);
                    items.add("¥" + coupon.getCouponMoney());
                }
            }
        }
        lvCoupon.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        // Row 0 returns an empty couponId instead of a coupon.
        if (position == 0) {
            result.putExtra("couponId", "");
            result.putExtra("couponSelection", NO_COUPON);
            result.putExtra("couponText", NO_COUPON);
        } else {
            CouponListBean.DataEntity.ListEntity coupon = coupons.get(position - 1);
            // An empty price counts as 0; the coupon amount is then subtracted and floored at 0.
            // For example, price "50" with coupon "20" gives 30, returned as "30.00", while coupon
            // "60" gives 0 and "0.00".
            double price = TextUtils.isEmpty(strActualPayPrice) ? 0 : Double.parseDouble(strActualPayPrice);
            // 使用优惠券后的支付金额
            double payPrice = Math.max(0, price - Double.parseDouble(coupon.getCouponMoney()));
            result.putExtra("couponId", coupon.getId());
            // couponSelection carries the amount still to pay after the coupon, couponText the
            // coupon's face value.
            result.putExtra("couponSelection", AppUtils.formatMoney(payPrice));
            result.putExtra("couponText", "¥" + coupon.getCouponMoney());
        }
        // Both branches return RESULT_OK; leaving without a tap sets no result here.
        setResult(RESULT_OK, result);
        finish();
    }
}
