/*
 * A drawer menu that slides down into view and back up out of it by animating the top and bottom
 * margins of its own RelativeLayout.LayoutParams. On the first layout after attachment it records
 * its height, then shifts itself up by that height so it starts hidden. openDrawer and
 * closeDrawerAnimated run 500 ms ValueAnimators between a margin of panelHeight (hidden) and 0
 * (shown). closeDrawerImmediately snaps it to hidden. A click on any of the five items closes the
 * panel and then reports the item's IDX_ constant to the registered listener.
 */
package com.dalribex.template.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.R;
import com.spi.library.util.AppLog;

/**
 * 右侧抽屉菜单
 */
public class RightMenuPanelView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = RightMenuPanelView.class.getSimpleName();
    private final Interpolator interpolator = new DecelerateInterpolator();
    private TextView guzhangView;
    private TextView xuncheView;
    private TextView huancheView;
    private TextView yijianView;
    private TextView quxiaoView;
    /**
     * Shown or hidden as a whole by setItemQuxiaoVisibility.
     */
    private LinearLayout quxiaoLayout;
    // animation
    private boolean drawerOpen = false;
    /**
     * Set by each animator's onAnimationStart and cleared on end or cancel, so open and animated
     * close ignore calls while a slide is running.
     */
    private boolean animating = false;
    private ValueAnimator animator;
    /**
     * Asks onLayout to measure the height again; it is reset on every attach and detach.
     */
    private boolean needsLayout = true;
    /**
     * Slide distance in pixels. A bottom margin equal to this value means hidden, and 0 means
     * fully shown.
     */
    private int panelHeight;
    // listener
    private OnMenuItemSelectedListener listener;
    /**
     * One shared instance that every method and every animation frame mutates and reapplies.
     */
    private RelativeLayout.LayoutParams layoutParams;

    public RightMenuPanelView(Context context) {
        this(context, null);
    }

    public RightMenuPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightMenuPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        AppLog.log(TAG, "RightMenuPanelView. " + width + ", " + height);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true, inflate returns this view itself. Clicks on the panel background
        // therefore reach onClick with which = -1; they are consumed there and never reach views
        // behind the panel.
        View mView = inflater.inflate(R.layout.pop_right_menu_panel, this, true);
        mView.setFocusableInTouchMode(true);
        mView.setClickable(true);
        mView.setOnClickListener(this);
        guzhangView = (TextView) findViewById(R.id.tvGuzhang);
        xuncheView = (TextView) findViewById(R.id.tvXunche);
        huancheView = (TextView) findViewById(R.id.tvHuanche);
        yijianView = (TextView) findViewById(R.id.tvYijian);
        quxiaoView = (TextView) findViewById(R.id.tvQuxiao);
        quxiaoLayout = (LinearLayout) findViewById(R.id.llQuxiao);
        guzhangView.setOnClickListener(this);
        xuncheView.setOnClickListener(this);
        huancheView.setOnClickListener(this);
        yijianView.setOnClickListener(this);
        quxiaoView.setOnClickListener(this);
        // Only its margins change later; the slide offset lives entirely in topMargin and
        // bottomMargin.
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // INVISIBLE rather than GONE, so the panel is still measured and onLayout can capture its
        // height before the first openDrawer.
        setVisibility(View.INVISIBLE);
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        AppLog.log(TAG, "onClick. " + view.toString());
        // -1 marks a view that is none of the five items, such as the panel background.
        int which = -1;
        if (view == guzhangView) {
            which = OnMenuItemSelectedListener.IDX_GUZHANG;
        } else if (view == xuncheView) {
            which = OnMenuItemSelectedListener.IDX_XUNCHE;
        } else if (view == huancheView) {
            which = OnMenuItemSelectedListener.IDX_HUANCHE;
        } else if (view == yijianView) {
            which = OnMenuItemSelectedListener.IDX_YIJIAN;
        } else if (view == quxiaoView) {
            which = OnMenuItemSelectedListener.IDX_QUXIAO;
        }
        if (which != -1) {
            // The huanche item hides the panel at once, and the others slide it away. The listener
            // runs afterwards in both cases, so after an animated close it fires while the panel
            // is still moving.
            if (which == OnMenuItemSelectedListener.IDX_HUANCHE) {
                closeDrawerImmediately();
            } else {
                closeDrawerAnimated();
            }
            if (null != listener) {
                listener.onMenuItemSelected(which);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Never steals touches, so the item views receive their own clicks.
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only on the first changed layout after attachment. For a height of 600 it sets the
        // top margin to -600 and the bottom margin to 600, pushing the panel fully above its slot.
        if (changed && needsLayout) {
            needsLayout = false;
            panelHeight = getHeight();
            layoutParams.bottomMargin = panelHeight;
            layoutParams.topMargin = -panelHeight;
            layoutParams.setMargins(0, -panelHeight, 0, panelHeight);
            setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A later reattach takes the height again, possibly at a new size.
        needsLayout = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Same reset on attach, so the first layout in a new window re-hides the panel at its
        // measured height.
        needsLayout = true;
    }

    /**
     * 立即关闭侧面板
     */
    public void closeDrawerImmediately() {
        // end() jumps the animator to its final value and fires onAnimationEnd, which clears
        // animating. The check below then sees the settled position instead of a mid-slide one.
        if (animating) {
            // 动画到终点，再立即关闭
            animator.end();
        }
        if (drawerOpen && !animating) {
            drawerOpen = false;
            AppLog.log(TAG, "closeDrawer. " + layoutParams.bottomMargin);
            // A bottom margin already equal to panelHeight means the panel sits in the hidden
            // position, so nothing is reapplied.
            if (layoutParams.bottomMargin == panelHeight) {
                return;
            }
            layoutParams.bottomMargin = panelHeight;
            layoutParams.topMargin = -panelHeight;
            layoutParams.setMargins(0, -panelHeight, 0, panelHeight);
            setLayoutParams(layoutParams);
        }
        // Cleared again here, even when no animator was running.
        animating = false;
    }

    /**
     * 动画关闭侧面板
     */
    public void closeDrawerAnimated() {
        // Ignored while any slide runs and when the drawer is already marked closed.
        if (drawerOpen && !animating) {
            drawerOpen = false;
            AppLog.log(TAG, "closeDrawer. " + layoutParams.bottomMargin);
            if (layoutParams.bottomMargin == panelHeight) {
                return;
            }
            // Starts from the fully shown position, so the slide always begins at 0 even if the
            // margins were elsewhere.
            layoutParams.bottomMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.setMargins(0, 0, 0, 0);
            // The animated value is used directly as the offset, so the panel moves up. With a
            // height of 600, a value of 150 gives a top margin of -150 and a bottom margin of 150.
            ValueAnimator valueAnimator = animator = ValueAnimator.ofInt(0, panelHeight);
            valueAnimator.setDuration(500);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (Integer) animation.getAnimatedValue();
                    layoutParams.bottomMargin = margin;
                    layoutParams.topMargin = -margin;
                    layoutParams.setMargins(0, -margin, 0, margin);
                    setLayoutParams(layoutParams);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            valueAnimator.start();
        }
    }

    /**
     * 打开侧面板
     */
    public void openDrawer() {
        // The first open reveals the view that the constructor hid; it is never set invisible
        // again.
        if (getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // A second open, or one issued during any slide, does nothing.
        if (drawerOpen || animating) {
            return;
        }
        drawerOpen = true;
        AppLog.log(TAG, "openDrawer. " + layoutParams.bottomMargin);
        // A bottom margin of 0 means the panel already sits in the shown position; drawerOpen was
        // still set true above.
        if (layoutParams.bottomMargin == 0) {
            return;
        }
        // Snaps to hidden first, so the downward slide starts from fully hidden.
        layoutParams.bottomMargin = panelHeight;
        layoutParams.topMargin = -panelHeight;
        layoutParams.setMargins(0, -panelHeight, 0, panelHeight);
        ValueAnimator valueAnimator = animator = ValueAnimator.ofInt(0, panelHeight);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (Integer) animation.getAnimatedValue();
                // Reversed so the panel moves down. With a height of 600, a value of 150 gives a
                // margin of 450, and the final value 600 gives 0, fully shown.
                margin = panelHeight - margin;
                layoutParams.bottomMargin = margin;
                layoutParams.topMargin = -margin;
                layoutParams.setMargins(0, -margin, 0, margin);
                setLayoutParams(layoutParams);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setItemQuxiaoVisibility(int visibility) {
        quxiaoLayout.setVisibility(visibility);
    }

    public void setSpeakType(String speakType) {
        // Only the exact string "2" picks the double-flash label; any other value, including null,
        // picks the whistle label.
        if ("2".equals(speakType)) {
            xuncheView.setText(R.string.find_car_and_double_flash);
        } else {
            xuncheView.setText(R.string.find_car_and_whistl);
        }
    }

    /**
     * Callback interface for monitoring the menu item being selected.
     */
    public interface OnMenuItemSelectedListener {

        /**
         * Values passed to onMenuItemSelected, numbered from 1 so they never collide with the -1
         * that onClick uses for "no item".
         */
        static final int IDX_GUZHANG = 1;
        static final int IDX_XUNCHE = 2;
        static final int IDX_HUANCHE = 3;
        static final int IDX_YIJIAN = 4;
        static final int IDX_QUXIAO = 5;

        /**
         * This method will be invoked when a menu item had been selected.
         */
        void onMenuItemSelected(int which);

    }

}
