/*
 * Slide-to-unlock control: touch drags the button image to the right along the track, and reaching
 * the far end reports an unlock to the listener, while releasing earlier animates the button back
 * to the start. Separately, onDraw sets the alpha of the wave strip's children from a sliding
 * window over waveAlphas and then reposts itself with a delay, so the wave keeps animating while
 * the view is shown. onMeasure supplies the button size and maxSlideX, which the touch handling
 * depends on.
 */
package com.dalribex.template.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalribex.template.R;
import com.spi.library.util.AppLog;

/**
 * 滑动解锁
 */
public class CombSlideUnlockView extends RelativeLayout {
    private OnUnlockListener unlockListener;
    private boolean dragging;
    private ImageView slideButton;
    private LinearLayout waveContainer;
    private float lastTouchX;
    private int buttonWidth;
    private int buttonHeight;
    private int maxSlideX;
    private int viewWidth;

    /**
     * Each frame gives child i the value at index waveFrame + i, and waveFrame can be as high as
     * 8, so these 18 entries support at most 10 children in the wave strip.
     */
    private final float[] waveAlphas = {0.2f, 0.2f, 0.3f, 0.4f, 0.4f, 0.5f, 0.6f, 0.8f, 1f, 1f, 0.8f, 0.6f, 0.5f, 0.4f, 0.4f, 0.3f, 0.2f, 0.2f};
    /**
     * Counts down from 8 to 0 each frame, then wraps back to 8.
     */
    private int waveFrame = 8;

    private boolean unlocked;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public CombSlideUnlockView(Context context) {
        this(context, null);
    }

    public CombSlideUnlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombSlideUnlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.comb_slide_unlock_view, this, true);
        slideButton = (ImageView) root.findViewById(R.id.btn);
        waveContainer = (LinearLayout) root.findViewById(R.id.llBg);
        // A ViewGroup skips onDraw by default, and without this call the self-reposting wave
        // animation would never start.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.buttonWidth = slideButton.getMeasuredWidth();
        this.buttonHeight = slideButton.getMeasuredHeight();
        // Rightmost translation the button may reach, two pixels short of the end; for example, a
        // 300 px view and a 60 px button give 238.
        this.maxSlideX = viewWidth - buttonWidth - 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The alpha and the delay below both use the frame before it is stepped: 900 ms after
        // frame 0, 800 ms after frame 8, and 250 ms otherwise, so one nine-frame cycle takes 800 +
        // 7×250 + 900 = 3450 ms.
        updateWaveAlpha();
        //每帧之间的间隔时间 单位毫秒
        if (waveFrame == 0) {
            postInvalidateDelayed(900);
        } else if (waveFrame == 8) {
            postInvalidateDelayed(800);
        } else {
            long frameDuration = 250;
            postInvalidateDelayed(frameDuration);
        }
        if (waveFrame == 0) {
            waveFrame = 8;
        } else {
            waveFrame--;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!unlocked) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    // A drag starts only when the press lands within the button's current
                    // horizontal span; other presses move nothing until the next ACTION_DOWN.
                    dragging = isTouchOnButton(lastTouchX);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        float x = event.getX();
                        float y = event.getY();
                        // Moving below the button's height ends the drag, and the button stays
                        // where it is until release, which then resets it as usual.
                        if (y > buttonHeight) {
                            dragging = false;
                            break;
                        }
                        float dx = x - lastTouchX;
                        if (dx != 0) {
                            float translationX = slideButton.getTranslationX();
                            float tmp = translationX + dx;
                            // Clamps the position to [0, maxSlideX]; for example, with maxSlideX
                            // 238, a translation of 230 plus dx 20 gives 250, which is held at
                            // 238. The pinned value is what lets the exact equality check on
                            // release succeed.
                            float clampX = tmp < 0 ? 0 : tmp > maxSlideX ? maxSlideX : tmp;
                            slideButton.setTranslationX(clampX);
                        }
                        lastTouchX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    float translationX = slideButton.getTranslationX();
                    if (translationX == maxSlideX) {
                        AppLog.log("ccc", "CombSlideUnlockView.onTouchEvent. ACTION_UP. 解锁了");
                        unlocked = true;
                        if (unlockListener != null) {
                            unlockListener.onUnlock(true);
                        }
                        // The unlocked flag stays true until the delayed reset runs, so touches in
                        // the meantime are ignored.
                        resetSlider();
                    } else {
                        animateReset();
                    }
                    break;
            }
        }
        // Events are consumed in every state, including while unlocked, so parents never receive
        // them.
        return true;
    }

    private void updateWaveAlpha() {
        int cnt = waveContainer.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View childAt = waveContainer.getChildAt(i);
            childAt.setAlpha(waveAlphas[waveFrame + i]);
        }
    }

    private boolean isTouchOnButton(float x) {
        // Treats the translation as the button's left edge in this view's coordinates, which
        // assumes the button is laid out at x 0.
        return x >= slideButton.getTranslationX() && x <= (slideButton.getTranslationX() + buttonWidth);
    }

    private void animateReset() {
        ObjectAnimator a = ObjectAnimator.ofFloat(slideButton, "translationX", 0);
        a.setDuration(400);
        a.start();
        unlocked = false;
    }

    public void resetSlider() {
        // Snaps the button back to 0 after 500 ms and then allows touches again; this method can
        // also be called from outside the class.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lastTouchX = 0;
                slideButton.setTranslationX(0);
                unlocked = false;
            }
        }, 500);
    }

    public void setOnUnlock(OnUnlockListener l) {
        this.unlockListener = l;
    }

    public interface OnUnlockListener {
        void onUnlock(boolean unlocked);
    }
}
