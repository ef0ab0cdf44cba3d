package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 找回密码
 */
public class FindPasswordActivity extends PlainActivity {
}
