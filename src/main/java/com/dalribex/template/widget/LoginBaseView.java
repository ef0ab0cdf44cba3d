/*
 * Base for the login panels: it keeps the constructing Context and one OnLoginListener, which
 * subclasses call with type, action and code numbers plus an optional payload.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoginBaseView extends LinearLayout {

    public Context context;

    /**
     * Subclasses call this without a null check, so it must be set before the user can click.
     */
    public OnLoginListener loginListener;

    public LoginBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoginBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.loginListener = listener;
    }

    public interface OnLoginListener {
        void onLoginEvent(int type, int action, int code, Object msg);
    }
}
