package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 设置
 */
public class SettingActivity extends PlainActivity {
}
