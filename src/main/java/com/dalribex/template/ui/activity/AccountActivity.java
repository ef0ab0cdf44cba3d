/*
 * Shows the account balance and opens InvoiceActivity2 from the invoice row. onCreate builds a
 * RequestMap with the username, adds a token signed for /sysSetting/rechargeInfo, and hands both
 * to AccountInfoModel with the layout id as requestCode. loadNetData then receives a RechargeBean,
 * shows the formatted balance and saves billAmount through UserPrefs.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.RechargeBean;
import com.dalribex.template.model.AccountInfoModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

/**
 * 我的账户：余额，开发票入口
 */
public class AccountActivity extends AppCompatActivity implements NetCallback {

    private TextView balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // getSupportActionBar returns null when the theme has no action bar, so the layout's theme
        // must provide one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        balanceText = (TextView) findViewById(R.id.tv_account_balance);
        findViewById(R.id.ll_invoice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, InvoiceActivity2.class));
            }
        });

        RequestMap params = new RequestMap();
        // getUsername returns the stored mobile number, so the request is keyed by phone.
        params.put("username", UserPrefs.getUsername());
        // sign is given the map as filled so far, so any parameter put after this line is not seen
        // by it.
        params.put("token", RequestSigner.sign("/sysSetting/rechargeInfo", params));
        new AccountInfoModel(this, params, R.layout.activity_account);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        RechargeBean bean = (RechargeBean) data;
        // Only code "10000" with non-null data updates the screen; any other reply leaves the
        // balance text unchanged and saves nothing.
        if ("10000".equals(bean.getCode()) && bean.getData() != null) {
            // Double.valueOf parses "12.5" but throws on null or "", so remainMoney must be
            // numeric text.
            balanceText.setText("¥" + CameraUtils.formatAmount(Double.valueOf(bean.getData().getRemainMoney())));
            UserPrefs.saveBillAmount(bean.getData().getBillAmount());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish returns to the previous screen; returning true reports the up navigation as
        // handled.
        finish();
        return true;
    }
}
