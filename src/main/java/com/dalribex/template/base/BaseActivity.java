/*
 * Base screen that places each page layout under a shared toolbar, whose back button finishes the
 * page and whose title comes from the activity title. It also adds helpers for toasts, navigation,
 * a single loading dialog and hiding the keyboard on outside taps. onCreate registers the page
 * with the event bus only when it has a matching handler method, then calls onBaseInit; onDestroy
 * unregisters it. titleBar is assigned only in setContentView, so the title-bar setters need that
 * call first.
 */
package com.dalribex.template.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.template.R;
import com.spi.library.Activity.SPIBaseActivity;

import java.lang.reflect.Method;

import commonlibrary.event.EventBus;

/**
 * 页面基类：标题栏（返回、标题、右侧按钮）、提示、加载框、事件注册
 */
public class BaseActivity extends SPIBaseActivity {

    private Toolbar titleBar;
    private ProgressDialog loadingDialog;
    /**
     * Keyboard auto-hide is on by default; a page can turn it off through setAutoHidAvailable.
     */
    private boolean autoHidAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasEventMethods()) {
            EventBus.getDefault().register(this);
        }
        // onBaseInit runs inside super.onCreate, before a subclass such as PlainActivity calls
        // setContentView, so any title-bar setter used there would hit a null titleBar.
        onBaseInit();
    }

    /** 子类初始化 */
    public void onBaseInit() {
    }

    /** 页面内容放在标题栏下面 */
    @Override
    public void setContentView(int layoutResID) {
        // Inflates the shared frame without a parent, then inflates the page layout into its
        // base_content container; passing a root attaches it, which puts the page below the
        // toolbar.
        View root = getLayoutInflater().inflate(R.layout.base_title_activity, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.base_content));
        super.setContentView(root);
        titleBar = (Toolbar) root.findViewById(R.id.base_title_bar);
        // The toolbar becomes the action bar with its built-in title hidden. The custom
        // tv_title_top view shows getTitle() instead, which defaults to the activity label.
        setSupportActionBar(titleBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) titleBar.findViewById(R.id.tv_title_top)).setText(getTitle());
        titleBar.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Both setters throw NullPointerException if called before setContentView, or on a subclass
     * that bypasses this setContentView.
     */
    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void setTopRightVisibility(int visibility) {
        titleBar.findViewById(R.id.tv_title_right).setVisibility(visibility);
    }

    public void bindView(View view) {
    }

    /** 点击输入框以外的地方时收起键盘 */
    public void setAutoHidAvailable(boolean available) {
        autoHidAvailable = available;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focus = getCurrentFocus();
        // Only ACTION_DOWN is checked, and only while an EditText has focus. The raw screen point
        // is compared with the field's visible rect, e.g. a tap at y 900 on a field spanning y
        // 200–260 hides the keyboard.
        if (autoHidAvailable && ev.getAction() == MotionEvent.ACTION_DOWN && focus instanceof EditText) {
            Rect rect = new Rect();
            focus.getGlobalVisibleRect(rect);
            if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev);
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void gotoActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * Gives the same result as isNotEmpty: false for null and for "", true otherwise, e.g. " "
     * gives true.
     */
    public boolean hasValue(String s) {
        return isNotEmpty(s);
    }

    public void showDialog(Context context, boolean cancelable) {
        showDialog(context, cancelable, "加载中...");
    }

    public void showDialog(Context context, boolean cancelable, String message) {
        // Dismisses any dialog still showing before creating a new one, so loadingDialog refers
        // only to the latest dialog.
        dismissDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setFullScreenDialog(Dialog dialog) {
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        // The isRegistered check is needed because pages without onEvent methods were never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /** 有 onEvent... 方法的页面才注册事件 */
    private boolean hasEventMethods() {
        // getMethods lists only public methods, including inherited ones. A private onEvent
        // handler therefore does not trigger registration, while any public method with that
        // prefix does.
        for (Method method : getClass().getMethods()) {
            if (method.getName().startsWith("onEvent")) {
                return true;
            }
        }
        return false;
    }
}
