package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 开票历史
 */
public class InvoiceHistoryActivity extends PlainActivity {
}
