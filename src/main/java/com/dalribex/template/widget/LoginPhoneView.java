/*
 * Phone-number entry panel of the login flow. PhoneNumberFormatWatcher regroups the typed text
 * with spaces after the third and seventh digits, and every edit refreshes the clear button and
 * the line and next-button colors through updateButtonState. The next button validates the number
 * with its spaces removed through CameraUtils.isPhoneNumber, then either shows an error or reports
 * event (10, 11) to the login listener, while the close button reports (30, 0). Callers read the
 * digits back with getPhone.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.utils.CameraUtils;

import commonlibrary.net.NetCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPhoneView extends LoginBaseView implements View.OnClickListener, NetCallback {
    private EditText phoneInput;
    private ImageView clearButton;
    private TextView errorText;
    private Button nextButton;
    private View dividerLine;
    private int lineGrayColor;
    private int mainColor;
    private ImageView closeButton;

    public LoginPhoneView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_login_phone, this, true);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lineGrayColor = getResources().getColor(R.color.edittext_line_gray);
        mainColor = getResources().getColor(R.color.main_color);
        bindViews(view);
    }

    public void bindViews(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear);
        dividerLine = view.findViewById(R.id.v_line);
        errorText = (TextView) view.findViewById(R.id.tv_error);
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        nextButton = (Button) view.findViewById(R.id.btn_next);

        //添加数据变化监听器
        clearButton.setVisibility(INVISIBLE);
        errorText.setVisibility(INVISIBLE);
        phoneInput.addTextChangedListener(new PhoneNumberFormatWatcher());

        //点击事件
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            loginListener.onLoginEvent(30, 0, 0, null);
        } else if (id == R.id.iv_clear) {
            phoneInput.setText("");
            // setText already triggers the watcher, whose afterTextChanged runs this same update,
            // so this call repeats it.
            updateButtonState();
        } else if (id == R.id.btn_next) {
            if (!isPhoneValid()) {
                errorText.setText(R.string.login_phone_error);
                errorText.setVisibility(VISIBLE);
            } else {
                errorText.setVisibility(INVISIBLE);
                loginListener.onLoginEvent(10, 11, 0, null);
            }
        }
    }

    private boolean isPhoneValid() {
        return CameraUtils.isPhoneNumber(getPhone());
    }

    private void updateButtonState() {
        if (!TextUtils.isEmpty(phoneInput.getText())) {
            // The clear button's visibility records which color state is showing, so colors change
            // only when the field goes from empty to filled or back again.
            if (clearButton.getVisibility() != VISIBLE) {
                dividerLine.setBackgroundColor(mainColor);
                nextButton.setBackgroundColor(mainColor);
                clearButton.setVisibility(VISIBLE);
            }
        } else {
            if (clearButton.getVisibility() != INVISIBLE) {
                dividerLine.setBackgroundColor(lineGrayColor);
                nextButton.setBackgroundColor(lineGrayColor);
                clearButton.setVisibility(INVISIBLE);
            }
        }
        // Any edit hides an error that is currently shown.
        if (errorText.getVisibility() != INVISIBLE) {
            errorText.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void loadNetData(Object obj, int code) {

    }

    private class PhoneNumberFormatWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text needs no regrouping, and afterTextChanged still runs to reset the
            // buttons.
            if (s == null || s.length() == 0) {
                return;
            }
            // 添加空格
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are dropped except at input indexes 3 and 8, where the grouped text
                // already has them.
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    stringBuilder.append(s.charAt(i));
                    // When the builder reaches 4 or 9 characters and the last one is not a space,
                    // a space is inserted before that character: "1381" becomes "138 1", and 11
                    // pasted digits become "138 1234 5678".
                    if ((stringBuilder.length() == 4 || stringBuilder.length() == 9)) {
                        if (stringBuilder.charAt(stringBuilder.length() - 1) == ' ') {
                            continue;
                        } else {
                            stringBuilder.insert(stringBuilder.length() - 1, ' ');
                        }
                    }
                }
            }
            // 若待清空，跳过回调进行设置
            if (TextUtils.isEmpty(stringBuilder.toString().trim())) {
                // A lone leading space is dropped and leaves the builder empty, so the field is
                // left unchanged in that case.
                return;
            }
            // 若拼接处理后不相等
            if (!stringBuilder.toString().equals(s.toString())) {
                // setText re-enters this watcher, and the second pass produces the same string, so
                // it stops there. The cursor moves to the end, even after an edit in the middle.
                phoneInput.setText(stringBuilder.toString());
                phoneInput.setSelection(stringBuilder.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonState();
        }
    }

    public void showError(String error) {
        errorText.setText(error);
        errorText.setVisibility(VISIBLE);
    }

    public String getPhone() {
        // Removes the grouping spaces, so validation and callers see digits only.
        return  stripWhitespace(phoneInput.getText().toString());
    }

    private String stripWhitespace(String s) {
        if (s != null) {
            // The alternatives also match empty strings, which replaceAll replaces with nothing,
            // so only whitespace is removed.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(s);
            return m.replaceAll("");
        }
        return "";
    }
}
