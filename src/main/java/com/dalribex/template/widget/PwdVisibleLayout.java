/*
 * Inflates the password layout into itself and hooks the eye icon so each tap flips between masked
 * and plain text; getPwd reads the current input.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalribex.template.R;

/**
 * 密码输入框，右侧按钮切换显示/隐藏密码
 */
public class PwdVisibleLayout extends LinearLayout implements View.OnClickListener {
    private EditText pwdInput;
    private ImageView visibleButton;
    /**
     * Starts false, so the first tap switches to plain text and the icon_chakan image.
     */
    private boolean pwdVisible;

    public PwdVisibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_pwd_visible, this, true);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        visibleButton = (ImageView) findViewById(R.id.iv_pwd_visible);
        visibleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        pwdVisible = !pwdVisible;
        pwdInput.setTransformationMethod(pwdVisible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end after the switch, so typing continues after the last
        // character.
        pwdInput.setSelection(pwdInput.length());
        visibleButton.setImageResource(pwdVisible ? R.drawable.icon_chakan : R.drawable.icon_biyan);
    }

    public String getPwd() {
        return pwdInput.getText().toString();
    }
}
