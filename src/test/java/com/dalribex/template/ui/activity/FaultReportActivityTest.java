/*
 * Logs a customer in on a StandInServer, reserves a car and opens FaultReportActivity with that
 * order id, then picks two fault types, writes a description, adds one camera photo and submits.
 * It then checks the toast, that the screen closes, and each field of the feedback the server
 * recorded.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;

import com.dalribex.template.R;
import com.dalribex.template.adapter.GridImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Camera;
import standin.MediaScanner;
import standin.StandInServer;

/** 故障上报 as UnlockActivity's right menu opens it: two fault types, a description, a photo, submit. */
@RunWith(RobolectricTestRunner.class)
public class FaultReportActivityTest {

    @Test
    public void reportsFaultWithPhoto() throws Exception {
        StandInServer server = StandInServer.start();
        StandInServer.pointApp(server);
        String customerId = server.addCustomer("13800000011", "123456", 0);
        server.logIn(customerId);
        // The first car in the server's map is reserved; its order id reaches the screen as the
        // "orderid" extra.
        String orderId = server.reserveCar(customerId, server.cars.keySet().iterator().next());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaScanner.install();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaultReportActivity.class).putExtra("orderid", orderId);
        FaultReportActivity activity = Robolectric.buildActivity(FaultReportActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.tv_commit_fault_report).hasOnClickListeners()); // no type chosen yet
        activity.findViewById(R.id.txt_fault_report_zhidong).performClick();
        activity.findViewById(R.id.txt_fault_report_car_huaheng).performClick();
        ((EditText) activity.findViewById(R.id.edt_input_fault_report_content)).setText("刹车偏软，左前门有划痕");

        final GridView grid = (GridView) activity.findViewById(R.id.gv_img);
        grid.performItemClick(null, 0, 0); // the add cell
        // Camera.answer delivers a photo to the activity's pending result; the grid then holds
        // that photo plus the add cell, hence two.
        Camera.answer(activity);
        StandInServer.idleUntil(() -> grid.getAdapter().getCount() == 2);
        String photo = ((GridImageAdapter) grid.getAdapter()).getBitmapBean(0).getImgUrl();
        // The photo's URL must be one the server stored an upload for, so the upload finished
        // before submit.
        assertTrue(server.images.containsKey(photo));

        activity.findViewById(R.id.tv_commit_fault_report).performClick();
        StandInServer.idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals("故障上报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        StandInServer.Feedback f = server.feedbacks.get(0);
        // Fault reports carry type "0", while FeedbackActivity sends "1".
        assertEquals("0", f.type);
        assertEquals(orderId, f.orderId);
        // Both clicked types go together as one comma-separated string.
        assertEquals("2,5", f.faultType);
        assertEquals("刹车偏软，左前门有划痕", f.text);
        // Images go as a JSON object keyed pic1, pic2 and on in grid order; here only pic1.
        assertEquals("{\"pic1\":\"" + photo + "\"}", f.images);
        server.stop();
    }
}
