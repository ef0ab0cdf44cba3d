/*
 * A numeric EditText limited to six characters that watches its own text: every change reports
 * whether any text is left, and reaching the full length also reports completion.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：输满6位时回调 onInputComplete，内容变化时回调 onContentChanged
 */
public class ValidateCodeView extends EditText implements TextWatcher {
    private static final int CODE_LENGTH = 6;
    private InputCompleteListener inputCompleteListener;

    public ValidateCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops input past 6, so a length equal to CODE_LENGTH means the code is full.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(this);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    public String getEditContent() {
        return getText().toString();
    }

    public void clearInput() {
        setText("");
    }

    /**
     * Empty: only afterTextChanged is needed; these two exist because TextWatcher requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (inputCompleteListener == null) {
            return;
        }
        // Also runs for clearInput, reporting false; onInputComplete can fire more than once, for
        // example after deleting and retyping the sixth digit.
        inputCompleteListener.onContentChanged(s.length() > 0);
        if (s.length() == CODE_LENGTH) {
            inputCompleteListener.onInputComplete();
        }
    }

    public interface InputCompleteListener {
        void onInputComplete();

        void onContentChanged(boolean hasContent);
    }
}
