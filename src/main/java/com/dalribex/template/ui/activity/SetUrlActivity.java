package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 设置服务器地址
 */
public class SetUrlActivity extends PlainActivity {
}
