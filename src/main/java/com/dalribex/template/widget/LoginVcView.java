/*
 * Verification-code panel of the login flow. showPhone prepares it for a given number: it shows
 * the number grouped 3-4-4 when it has 11 characters, clears the code and the error, restarts the
 * resend countdown and makes the panel visible. Clicks on back, close, resend and the agreement
 * text are reported as listener events, and when ValidateCodeView reports a complete code, that
 * code is sent as the payload of event (20, 23).
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.spi.library.util.AppLog;

public class LoginVcView extends LoginBaseView implements View.OnClickListener, ValidateCodeView.InputCompleteListener {
    private ImageView backButton;
    private EditText codeInput;
    private TextView phoneText;
    private ImageView closeButton;
    private CountdownButton sendAgainButton;
    private ValidateCodeView codeView;
    private TextView errorText;
    private TextView agreementText;
    private String phone;
    private int lineGrayColor;
    private int mainColor;

    public LoginVcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_login_vc, this, true);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lineGrayColor = getResources().getColor(R.color.edittext_line_gray);
        mainColor = getResources().getColor(R.color.main_color);
        bindViews(view);
    }

    public void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        codeInput = (EditText) view.findViewById(R.id.et_vc);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        phoneText = (TextView) view.findViewById(R.id.tv_phone);
        agreementText = (TextView) view.findViewById(R.id.tv_user_agreement);
        sendAgainButton = (CountdownButton) view.findViewById(R.id.tv_send_again);
        codeView = (ValidateCodeView) view.findViewById(R.id.vcv);
        codeView.setInputCompleteListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // This makes the panel the CountdownButton's external listener, so a resend click first
        // restarts the countdown and then reports (20, 22).
        sendAgainButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        lineGrayColor = getResources().getColor(R.color.edittext_line_gray);
        mainColor = getResources().getColor(R.color.main_color);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            loginListener.onLoginEvent(20, 21, 0, null);
        } else if (id == R.id.iv_close) {
            loginListener.onLoginEvent(30, 0, 0, null);
        } else if (id == R.id.tv_send_again) {
            loginListener.onLoginEvent(20, 22, 0, null);
        } else if (id == R.id.tv_user_agreement) {
            loginListener.onLoginEvent(20, 24, 0, null);
        }
    }

    //登录完成
    @Override
    public void onInputComplete() {
        String vCode = codeView.getEditContent();
        loginListener.onLoginEvent(20, 23, 0, vCode);
    }

    @Override
    public void onContentChanged(boolean hasContent) {
        // Any edit in the code boxes clears the last error message.
        errorText.setText("");
    }

    public void showPhone(String phone) {
        this.phone = phone;
        StringBuilder stringBuilder = new StringBuilder();
        // For example, "13812345678" is shown as "138 1234 5678", and numbers of any other length
        // are shown as passed.
        if (phone != null && phone.length() == 11) {
            stringBuilder.append(phone.substring(0, 3)).append(" ")
                    .append(phone.substring(3, 7)).append(" ")
                    .append(phone.substring(7, 11));
        } else {
            stringBuilder.append(phone);
        }
        phoneText.setText(stringBuilder);

        //清空验证码输入
        codeView.clearInput();
        errorText.setText("");
        //重置倒计时
        sendAgainButton.startCountdown();
        setVisibility(VISIBLE);
    }

    public void setErrorMsg(String msg) {
        AppLog.log("ccc", "setErrorMsg " + msg);
        // Null clears the message instead of showing text.
        errorText.setText(msg == null ? "" : msg);
    }
}
