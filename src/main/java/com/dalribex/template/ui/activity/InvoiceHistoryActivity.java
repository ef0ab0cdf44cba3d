package com.dalribex.template.ui.activity;

import android.os.Bundle;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

/**
 * 开票历史
 */
public class InvoiceHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_history);
    }
}
