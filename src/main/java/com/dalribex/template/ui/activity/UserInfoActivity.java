package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 个人信息
 */
public class UserInfoActivity extends PlainActivity {
}
