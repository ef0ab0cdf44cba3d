/*
 * Drives the unlock and find-car photo screens against a StandInServer holding one logged-in
 * customer with a reserved car, and checks widgets built in a bare host Activity. Each screen is
 * built from the intent that the screen before it started, as its Robolectric shadow recorded that
 * intent. Time moves only when the test idles the main looper, either for a fixed span or through
 * StandInServer.idleUntil with the condition each step waits for.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.widget.CombSlideUnlockView;
import com.dalribex.template.widget.CountdownButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.Camera;
import standin.MediaScanner;
import standin.StandInServer;

/**
 * Widget rules on their real paths: the unlock slider acts only when slid to its end, and a find-car photo's
 * TextProgressBar shows a percentage while it uploads, then 上传成功; widgets built in code or changed after their
 * layout show it. (CountdownButton's SMS countdown: LoginActivityTest;
 * SlidingUpPanelLayout states: MainActivity2Test; RightMenuPanelView: ReservedOrderTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private StandInServer server;
    private String orderId;

    @Before
    public void setUp() {
        MediaScanner.install();
        server = StandInServer.start();
        StandInServer.pointApp(server);
        String customerId = server.addCustomer("13900000009", "", 50);
        server.logIn(customerId);
        orderId = server.reserveCar(customerId, server.cars.keySet().iterator().next());
        server.ifTakeImg = "1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one gesture whose events share one timestamp: a down at (2, 2), then a move and an up
     * at (x, 2), which drags the btn child from near the left edge to x.
     */
    private static void slideTo(View slide, float x) {
        long t = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 2, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 2, 0));
    }

    @Test
    public void slideActsOnlyAtItsEndAndPhotoUploadShowsPercentThenSuccess() throws Exception {
        // A bare Activity hosts the start so that shadowOf(home) records the intent
        // UnlockActivity.start fires.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockActivity.start(home, orderId);
        UnlockActivity a = Robolectric.buildActivity(UnlockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StandInServer.idleUntil(() -> ((TextView) a.findViewById(R.id.tv_timing)).length() > 0);
        // Consumed here so that the null check below sees only starts made by the slide.
        shadowOf(a).getNextStartedActivityForResult(); // the start of UnlockActivity itself

        View slide = a.findViewById(R.id.slideUnlock);
        // 60 px stops short of the end: after a second of idling, btn is back at translation 0 and
        // nothing has been started.
        slideTo(slide, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, slide.findViewById(R.id.btn).getTranslationX(), 0f);
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        // 5000 px lies far past the view's width, so btn reaches the end.
        slideTo(slide, 5000);
        StandInServer.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        FindCarPhotoActivity p = Robolectric.buildActivity(FindCarPhotoActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();

        // the camera answers with a picture in the screen's output file
        p.findViewById(R.id.iv_car_card_zhengmian).performClick();
        Camera.answer(p);

        TextView progress = (TextView) ((ViewGroup) p.findViewById(R.id.tp_zm)).getChildAt(0);
        assertEquals("0%", progress.getText().toString());
        // Each poll advances the main looper by 100 ms so that posted progress updates run before
        // the text is read.
        StandInServer.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "上传成功".equals(progress.getText().toString());
        });
        assertEquals("上传成功", progress.getText().toString());
    }

    /**
     * Native graphics make draw() write real pixels; without them both bitmaps stay blank and
     * sameAs would hold.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void widgetsBuiltInCodeOrChangedAfterLayoutShowIt() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CombSlideUnlockView styled = new CombSlideUnlockView(home, null, 0);
        // A height spec of 0 means UNSPECIFIED with size 0, so only the exact 600 px width is
        // tested.
        styled.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), 0);
        assertEquals(600, styled.getMeasuredWidth());

        CountdownButton button = new CountdownButton(home);
        // 10 * 1000 gives 10000 ms, which shows at once as 10 seconds.
        button.setLength(10 * 1000);
        button.startCountdown();
        assertEquals("10s后重发", button.getText().toString());

        BondPaySucessActivity paid = Robolectric.buildActivity(BondPaySucessActivity.class).setup().get();
        TextView centred = (TextView) paid.findViewById(R.id.text_pay_success);
        // Both bitmaps take the view's laid-out size. No layout pass runs between the two draws,
        // so differing pixels show that the new text is drawn without one.
        Bitmap before = Bitmap.createBitmap(centred.getWidth(), centred.getHeight(), Bitmap.Config.ARGB_8888);
        centred.draw(new Canvas(before));
        centred.setText("现在就下单");
        Bitmap after = Bitmap.createBitmap(centred.getWidth(), centred.getHeight(), Bitmap.Config.ARGB_8888);
        centred.draw(new Canvas(after));
        assertFalse(before.sameAs(after));
    }
}
