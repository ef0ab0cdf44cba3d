/*
 * Shows a page with only the shared title bar and back button; the title is the activity label,
 * set through BaseActivity.setContentView.
 */
package com.dalribex.template.base;

import android.os.Bundle;

import com.dalribex.template.R;

/**
 * 只有标题栏和返回的页面，标题取自页面的label
 */
public class PlainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
    }
}
