package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 我的订单
 */
public class OrderListActivity extends PlainActivity {
}
