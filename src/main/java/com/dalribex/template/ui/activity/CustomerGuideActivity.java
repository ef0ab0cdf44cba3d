package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 用户指南
 */
public class CustomerGuideActivity extends PlainActivity {
}
