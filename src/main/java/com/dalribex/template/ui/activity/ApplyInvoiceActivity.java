/*
 * Submits an invoice request. onCreate reads the amount and '&'-joined order ids from intent
 * extras and shows the amount. The button builds a signed request with the customer id, the order
 * ids turned comma-joined (e.g. "A1&B2" becomes "A1,B2") and the trimmed title. loadNetData toasts
 * the server message and, only for code "10000", posts "apply_invoice_back" and closes.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.StatusBean;
import com.dalribex.template.model.ApplyInvoiceModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.event.EventBus;
import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

/**
 * 申请开发票：金额和订单来自发票列表，成功后通知列表刷新
 */
public class ApplyInvoiceActivity extends BaseActivity implements View.OnClickListener, NetCallback {

    private EditText edtTitle;
    private String money;
    private String orderIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_invoice);
        // Both extras must be present: without them the label shows "¥null" and onClick throws
        // NullPointerException at orderIds.replace.
        money = getIntent().getStringExtra("fapiao_jine");
        orderIds = getIntent().getStringExtra("orderid");
        ((TextView) findViewById(R.id.txt_apply_invoice_money)).setText("发票金额：¥" + money);
        edtTitle = (EditText) findViewById(R.id.edt_invoice_title);
        findViewById(R.id.btn_apply_invoice).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", UserPrefs.getCustomerId());
        // 申请接口的订单号以逗号分隔
        map.put("orderIds", orderIds.replace('&', ','));
        // Only surrounding spaces are removed from the title; an empty field is sent as "".
        map.put("title", edtTitle.getText().toString().trim());
        // Signed last, because sign sees only the parameters already in the map.
        map.put("token", RequestSigner.sign("/customerInvoice/applyInvoice", map));
        // This screen sends one request type, so loadNetData does not check requestCode.
        new ApplyInvoiceModel(this, map, R.layout.activity_apply_invoice);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        StatusBean statusBean = (StatusBean) data;
        // The message is shown on success and failure alike; on failure the screen stays open for
        // another try.
        toast(statusBean.getMessage());
        if ("10000".equals(statusBean.getCode())) {
            // Plain string event; subscribers must match this exact text to react.
            EventBus.getDefault().post("apply_invoice_back");
            finish();
        }
    }
}
