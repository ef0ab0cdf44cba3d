/*
 * A bottom panel that the user drags vertically between two stops, taken from its own position on
 * the first layout. The upper stop is its initial top, and the lower stop is half its measured
 * height further down. onTouchEvent moves it by adjusting a RelativeLayout top margin while a drag
 * stays strictly between the stops. It tracks the peak vertical speed of the current drag
 * direction. On release, a fast enough fling snaps it to one stop and updates panelState; a slow
 * release leaves it where it was dragged.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.spi.library.util.AppLog;

public class SlidingUpPanelLayout extends LinearLayout {

    private Context context;
    /**
     * Expanded stop, the panel's top at its first layout.
     */
    private int miniTop;
    /**
     * Collapsed stop. A value of 0 doubles as the "not yet computed" flag checked in onLayout.
     */
    private int maxTop;
    private float lastY;
    private int measuredHeight;
    private VelocityTracker velocityTracker;
    /**
     * Peak Y speed of the current drag in pixels per second; negative means upward.
     */
    private float velocity;
    private PanelState panelState = PanelState.COLLAPSED;
    private int offset = 0;
    private RelativeLayout.LayoutParams layoutParams;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached so onLayout can derive the collapsed stop from the height.
        measuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: first laid out with top 800 and height 400, the stops become 800 and 1000.
        if (maxTop == 0) {
            miniTop = getTop();
            maxTop = getTop() + measuredHeight / 2;
            AppLog.log("ccc", "onLayout. getTop()=" + getTop() + ", mMiniTop=" + miniTop + ", mMaxTop=" +
                    maxTop);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    // One tracker is reused across gestures; ACTION_UP keeps it, and only
                    // ACTION_CANCEL recycles it.
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                velocity = 0;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement since the previous event in screen coordinates, so the panel's own
                // motion does not distort it.
                int offset = (int) (rawY - lastY);
                // Velocity is computed before the current sample is added, so it reflects movement
                // up to the previous event.
                velocityTracker.computeCurrentVelocity(1000);
                velocityTracker.addMovement(event);
                float v = velocityTracker.getYVelocity();
                // Keeps the fastest speed in one direction and resets on a reversal. For samples
                // -300, -500, -400 and then +100, velocity goes -300, -500, -500 and then 0.
                if (velocity == 0) {
                    velocity = v;
                } else if (velocity * v <= 0) {
                    velocity = 0;
                } else if (velocity < 0 && v < velocity) {
                    velocity = v;
                } else if (velocity > 0 && v > velocity) {
                    velocity = v;
                }
                // getY is relative to this view, so adding getTop tests whether the finger is
                // still inside the panel's vertical bounds.
                if (isWithinPanel(getTop() + event.getY())) {
                    int top = getTop();
                    // Strict bounds mean a step that would land on or past a stop is dropped
                    // entirely rather than clamped.
                    if (top + offset > miniTop && top + offset < maxTop) {
                        layoutParams.topMargin = getTop() + offset;
                        setLayoutParams(layoutParams);
                    }
                }
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is 200 px/s: faster downward collapses the panel, and faster
                // upward expands it.
                if (velocity > 200) {
                    layoutParams.topMargin = maxTop;
                    setLayoutParams(layoutParams);
                    panelState = PanelState.COLLAPSED;
                } else if (velocity < -200) {
                    layoutParams.topMargin = miniTop;
                    setLayoutParams(layoutParams);
                    panelState = PanelState.EXPANDED;
                } else {
                    // A slow release leaves both the position and panelState unchanged.
                    velocity = 0;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        // Consumes every event so that the MOVE and UP events of a gesture keep arriving here.
        return true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    private boolean isWithinPanel(float y) {
        return y >= getTop() && y <= getBottom();
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /** HIDDEN 隐藏面板，其它状态在面板当前位置显示 */
    public void setPanelState(PanelState state) {
        // Only visibility changes; the panel's position stays as it is for every state.
        panelState = state;
        setVisibility(state == PanelState.HIDDEN ? GONE : VISIBLE);
    }

    public enum PanelState {
        EXPANDED, COLLAPSED, DRAGGING, HIDDEN
    }

}
