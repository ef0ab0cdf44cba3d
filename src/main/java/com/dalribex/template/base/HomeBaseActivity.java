/*
 * Base for screens that lay out their own Toolbar. setContentView goes straight to the AppCompat
 * delegate, so BaseActivity's titleBar stays null and its title-bar setters must not be called.
 */
package com.dalribex.template.base;

import android.content.Context;

import com.dalribex.template.R;

/**
 * 带侧边栏和 Toolbar 的页面基类：页面自己设置 Toolbar，不用 BaseActivity 的标题栏
 */
public class HomeBaseActivity extends BaseActivity {

    protected Context mContext = this;

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    public void bindView() {
    }

    /** 状态栏颜色与标题栏一致 */
    public void SetStatusBarColor() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.base_bar_color));
    }
}
