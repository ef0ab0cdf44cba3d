/*
 * Starts PhotoViewActivity with a "url" extra made of the StandInServer image base URL plus the
 * first park's first image path. It then checks that the image is shown and that a single tap
 * finishes the activity. setUp starts the server and points the app at it before any activity is
 * built, and tearDown stops it after each test.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalribex.template.R;
import com.spi.library.view.gesture.PhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/** 看大图: shows the image URL it is started with; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServerImageAndATapCloses() {
        // Which image is used depends on the iteration order of server.parks, since it takes the
        // first park's images.get(0).
        String url = server.imageUrl() + server.parks.values().iterator().next().images.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewActivity.class).putExtra("url", url);
        PhotoViewActivity activity = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        PhotoView photo = (PhotoView) activity.findViewById(R.id.photo_view);

        // A CENTER_CROP scale type is the sign the test waits for; the assertion after it repeats
        // the check so a timeout still fails with a clear result.
        StandInServer.idleUntil(() -> photo.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        assertTrue(photo.getScaleType() == ImageView.ScaleType.CENTER_CROP);
        // Requires an intrinsic width above one pixel, so a 1x1 or empty drawable fails here.
        assertTrue(photo.getDrawable().getIntrinsicWidth() > 1);

        // Both events share downTime t and hit the view's centre, with the up 50 ms after the
        // down: one short tap.
        long t = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Advances the main looper's clock by a second so tap handling that is posted with a delay
        // runs before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
