/*
 * A button that, once started, disables itself and counts down in whole seconds, showing the
 * seconds followed by a suffix in gray, then re-enables with its idle text in the main color. A
 * java.util.Timer fires once a second on its own thread and only posts a message to tickHandler,
 * which changes the text on the thread that created the button. Counting starts at construction
 * and again on each click, and clicks are also passed on to the listener given to
 * setOnClickListener. Detaching stops the timer, and reattaching while still disabled resumes it.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dalribex.template.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountdownButton extends Button implements View.OnClickListener {
    private long remainingMillis = 60 * 1000;
    private long lengthMillis = 60 * 1000;
    private TimerTask timerTask;
    private Timer countdownTimer;
    private String idleText = "重新发送";
    private String countdownSuffix = "s后重发";

    private int disabledColor;
    private int enabledColor;

    public CountdownButton(Context context) {
        super(context);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Text set in the layout becomes the idle text, so it reappears when the countdown ends.
        if (!TextUtils.isEmpty(getText())) {
            idleText = getText().toString().trim();
        }
        setOnClickListener(this);
        disabledColor = getResources().getColor(R.color.text_gray_color);
        enabledColor = getResources().getColor(R.color.main_color);
        // Counting begins at construction, so a new button starts out disabled.
        startCountdown();
    }

    private void createTimer() {
        countdownTimer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(1);
            }
        };
    }

    public void setLength(long millis) {
        lengthMillis = millis;
    }

    public void setBeforeText(String text) {
        idleText = text;
    }

    public void setAfterText(String text) {
        countdownSuffix = text;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only the button itself is registered with the View; any other listener is stored and
        // called after the click has restarted the countdown.
        if (l instanceof CountdownButton) {
            super.setOnClickListener(l);
        } else {
            externalClickListener = l;
        }
    }

    private OnClickListener externalClickListener;

    @Override
    public void onClick(View v) {
        startCountdown();
        if (externalClickListener != null) {
            externalClickListener.onClick(v);
        }
    }

    public void startCountdown() {
        stopCountdown();
        remainingMillis = lengthMillis;
        createTimer();
        setTextColor(disabledColor);
        setText(remainingMillis / 1000 + countdownSuffix);
        setEnabled(false);
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    private void stopCountdown() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (tickHandler != null) {
            tickHandler.removeCallbacksAndMessages(null);
        }
    }

    private Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the value, then subtracts one second. With 60000 ms the text runs 60, 59, … 1,
            // and the 61st tick, at 60 s, shows 0 but drops below zero and restores the idle state
            // in the same message, so 0 is never seen on screen.
            setText(remainingMillis / 1000 + countdownSuffix);
            remainingMillis -= 1000;
            if (remainingMillis < 0) {
                setEnabled(true);//倒计时结束后,按钮可点击并文字重置
                setText(idleText);
                setTextColor(enabledColor);
                stopCountdown();
                remainingMillis = lengthMillis;
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 倒计时中被移出窗口又放回时，接着倒计时
        if (!isEnabled() && countdownTimer == null) {
            createTimer();
            countdownTimer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer and any queued ticks, so no tick updates a detached view.
        stopCountdown();
        super.onDetachedFromWindow();
    }

}
