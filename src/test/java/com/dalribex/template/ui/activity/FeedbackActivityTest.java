/*
 * Opens FeedbackActivity the way a caller does, through FeedbackActivity.start, by capturing the
 * Intent that start fires from a plain Activity and building the screen from it. The tests cover
 * sending text with a camera photo and an album photo, an album photo that cannot be saved, and
 * blank or short text that is never sent.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.widget.EditText;
import android.widget.GridView;

import java.io.File;

import com.dalribex.template.R;
import com.dalribex.template.adapter.GridImageAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;
import standin.MediaScanner;
import standin.StandInServer;

/** 意见反馈 as UnlockActivity's right menu opens it (FeedbackActivity.start). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StandInServer server;
    private String orderId;
    private FeedbackActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        String customerId = server.addCustomer("13800000012", "123456", 0);
        server.logIn(customerId);
        orderId = server.reserveCar(customerId, server.cars.keySet().iterator().next());
        Activity unlock = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.start(unlock, orderId);
        // getNextStartedActivity returns the Intent start built, so the screen gets exactly the
        // extras start puts in.
        activity = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(unlock).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void submit(String text) {
        ((EditText) activity.findViewById(R.id.etFeedback)).setText(text);
        activity.findViewById(R.id.tvSubmit).performClick();
    }

    @Test
    public void sendsFeedbackWithPhotosFromCameraAndAlbum() throws Exception {
        MediaScanner.install();
        final GridView grid = (GridView) activity.findViewById(R.id.imgView);
        grid.performItemClick(null, 0, 0); // the add cell offers camera or album
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        Camera.answer(activity);
        StandInServer.idleUntil(() -> grid.getAdapter().getCount() == 2);
        // The photo now sits at position 0, so the add cell has moved to position 1.
        grid.performItemClick(null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        Camera.pick(activity);
        StandInServer.idleUntil(() -> grid.getAdapter().getCount() == 3);
        // Grid order, camera photo first, decides which photo becomes pic1 and which pic2 below.
        String photo = ((GridImageAdapter) grid.getAdapter()).getBitmapBean(0).getImgUrl();
        String picked = ((GridImageAdapter) grid.getAdapter()).getBitmapBean(1).getImgUrl();

        // The surrounding spaces are trimmed before sending, as the text checked below shows.
        submit("  希望增加更多的还车网点  ");
        StandInServer.idleUntil(activity::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        StandInServer.Feedback f = server.feedbacks.get(0);
        // Plain feedback is type "1".
        assertEquals("1", f.type);
        assertEquals(orderId, f.orderId);
        assertEquals("希望增加更多的还车网点", f.text);
        assertEquals("{\"pic1\":\"" + photo + "\",\"pic2\":\"" + picked + "\"}", f.images);
    }

    @Test
    public void albumPhotoThatCannotBeSavedAddsNothing() throws Exception {
        MediaScanner.install();
        // Emptying the external cache directory and putting a plain file at its path makes any
        // write into it fail.
        File cache = activity.getExternalCacheDir(); // a file in its place: the picked photo cannot be saved
        for (File f : cache.listFiles()) f.delete();
        assertTrue(cache.delete() && cache.createNewFile());
        GridView grid = (GridView) activity.findViewById(R.id.imgView);
        grid.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        Camera.pick(activity);
        // Only the add cell remains and the screen stays open.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyTextSendsNothingAndShortTextIsRefused() {
        // Whitespace only counts as empty: no toast and no request.
        submit("   ");
        assertNull(ShadowToast.getLatestToast());
        // Three characters, under the ten the screen asks for, so it is refused with a toast.
        submit("太热了");
        assertEquals("请输入10个字以上的内容", ShadowToast.getTextOfLatestToast());
        // Waits half a second so a request, had one been sent, would have reached the server
        // before the check.
        long until = System.currentTimeMillis() + 500;
        StandInServer.idleUntil(() -> System.currentTimeMillis() > until);
        assertTrue(server.feedbacks.isEmpty());
        assertFalse(activity.isFinishing());
    }
}
