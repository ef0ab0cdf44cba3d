package com.dalribex.template.ui.activity;

import com.dalribex.template.base.PlainActivity;

/**
 * 站内信
 */
public class WebsiteLetterActivity extends PlainActivity {
}
