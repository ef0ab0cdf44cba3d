/*
 * A semi-transparent overlay with a centered white 24dp label showing an integer percentage.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带进度文字的进度条
 */
public class TextProgressBar extends RelativeLayout {

    private static final String TAG = TextProgressBar.class.getSimpleName();

    private TextView progressText;

    private int max;
    /**
     * Clamped to max by setProgress.
     */
    private int progress;

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        setBackgroundColor(0x78000000);
        progressText = new TextView(context);
        progressText.setTextColor(0xFFFFFFFF);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(progressText, params);
    }

    public void setMax(int max) {
        // Defaults to 0, so until this is called any non-negative progress shows as "0%".
        this.max = max;
    }

    public void setProgress(int progress) {
        // Values above max are capped: with max 100, setProgress(130) stores 100 and shows "100%".
        // Values below 0 pass through unchanged.
        if (progress < max) {
            this.progress = progress;
        } else {
            this.progress = max;
        }
        progressText.setText(this.progress + "%");
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // Replaces the percentage label until the next setProgress call; the stored progress is
        // left unchanged.
        progressText.setText(text);
    }

}
