package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 注册
 */
public class RegistActivity extends PlainActivity {
}
