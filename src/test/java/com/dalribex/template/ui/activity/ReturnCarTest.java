/*
 * Drives an order in use through OrderDetailActivity, its return in ConfrmReturnCarActivity and
 * ReturnCarPhotoActivity, under Robolectric against StandInServer. setUp places the device at the
 * first park and reserves the first car. It then sets the order to status 10 with charging begun
 * 19.5 minutes earlier. openReturn checks the detail screen and opens the return screen, and the
 * tests confirm, refuse or move the return. They read the server order and the intents each screen
 * starts. The photo tests reuse ReservedOrderTest.takePhotos and waitFor.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.MediaScanner;
import standin.StandInServer;

/** The car in use and its return (OrderDetailActivity, ConfrmReturnCarActivity) with the return photos, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReturnCarTest {

    private StandInServer server;
    private StandInServer.Park park;
    private String carId;
    private String orderId;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        park = server.parks.values().iterator().next();
        // With the device at the park centre, the car counts as inside the return area unless a
        // test moves it.
        StandInServer.setDevicePosition(park.lat, park.lng);
        StandInServer.grantLocation();
        String customerId = server.addCustomer("13900000010", "", 50);
        server.logIn(customerId);
        carId = server.cars.keySet().iterator().next();
        orderId = server.reserveCar(customerId, carId);
        // the car is in use, as after the app's unlock
        server.order(orderId).status = 10;
        // Now minus 20 min plus 30 s is 19 min 30 s ago. The detail screen must show this as 20
        // minutes at a cost of ¥10.00.
        server.order(orderId).chargingStart = System.currentTimeMillis() - 20 * 60_000L + 30_000;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean uploaded(Activity p, int progressId) {
        return "上传成功".equals(((TextView) ((ViewGroup) p.findViewById(progressId)).getChildAt(0)).getText().toString());
    }

    /**
     * Pops from the shadow queue, so each call consumes one started intent.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String controlMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_control_msg)).getText().toString();
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As UnlockActivity / MainActivity2 open the order in use, then its return action. */
    private ConfrmReturnCarActivity openReturn() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OrderDetailActivity.skipToActivity(home, orderId, false);
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, next(home)).setup().get();
        // A non-empty cost text shows that the order has loaded.
        StandInServer.idleUntil(() -> text(d, R.id.tv_cost).length() > 0);
        StandInServer.Car car = server.cars.get(carId);
        assertEquals(car.model, text(d, R.id.tv_car_model));
        assertEquals(car.plate, text(d, R.id.tv_car_plate));
        assertTrue(text(d, R.id.tv_use_time).endsWith("已用车 20 分钟"));
        assertEquals("当前费用 ¥10.00", text(d, R.id.tv_cost));

        d.findViewById(R.id.btn_return_car).performClick();
        Intent intent = next(d);
        assertEquals(orderId, intent.getStringExtra("orderId"));
        // The car's latitude is passed as the String form of car.lat.
        assertEquals(String.valueOf(car.lat), intent.getStringExtra("carLat"));
        ConfrmReturnCarActivity r = Robolectric.buildActivity(ConfrmReturnCarActivity.class, intent).setup().get();
        // Idles 200 ms before waiting for the park text to appear.
        idleFor(200);
        StandInServer.idleUntil(() -> text(r, R.id.txt_car_park_wangdian).length() > 0);
        return r;
    }

    private void confirmReturn(ConfrmReturnCarActivity r) {
        r.findViewById(R.id.btn_confirm_returncar).performClick();
        // Confirming first shows an alert; its positive button sends the return.
        assertEquals("确认还车成功后将停止计费", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickPositive();
    }

    @Test
    public void inUseOrderIsReturnedInsideTheAreaThenPaid() {
        ConfrmReturnCarActivity r = openReturn();
        assertEquals(park.name, text(r, R.id.txt_car_park_wangdian));
        confirmReturn(r);
        // Waits for either the success message or the server status, then checks the status on its
        // own.
        StandInServer.idleUntil(() -> "还车成功".equals(controlMessage()) || server.order(orderId).status == 20);
        assertEquals(20, server.order(orderId).status);
        // The return is recorded at the first park, where the device stands.
        assertEquals(park.id, server.order(orderId).returnParkId);
        // The 2 s let the delayed start of OrderPayActivity happen.
        idleFor(2000);
        Intent pay = next(r);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(orderId, pay.getStringExtra("orderId"));
        assertTrue(r.isFinishing());
    }

    @Test
    public void returnPhotosAreTakenAndSubmittedThenPaid() throws Exception {
        MediaScanner.install();
        // Set before the screens open. After the submit, the flag must read "0".
        UserPrefs.setIfreturnImg("1"); // the return-photo setting, as UnlockActivity stores it
        ConfrmReturnCarActivity r = openReturn();
        confirmReturn(r);
        StandInServer.idleUntil(() -> server.order(orderId).status == 20);
        idleFor(2000);
        ReturnCarPhotoActivity p = Robolectric.buildActivity(ReturnCarPhotoActivity.class, next(r)).setup().get();
        assertEquals("1", UserPrefs.getReturnPhotoFlag());

        ReservedOrderTest.takePhotos(p);
        // both upload answers delivered to the screen and its progress bars finished
        ReservedOrderTest.waitFor(() -> uploaded(p, R.id.tp_zm) && uploaded(p, R.id.tp_fm));
        p.findViewById(R.id.tv_comit).performClick();
        StandInServer.idleUntil(p::isFinishing);
        // Both return image keys must name images the server has stored.
        assertTrue(server.images.containsKey(server.order(orderId).returnImg1));
        assertTrue(server.images.containsKey(server.order(orderId).returnImg2));
        assertEquals("0", UserPrefs.getReturnPhotoFlag());
        assertEquals(OrderPayActivity.class.getName(), next(p).getComponent().getClassName());
    }

    @Test
    public void photosUploadedBySubmitAreSentOnce() throws Exception {
        MediaScanner.install();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the photo screen directly, without going through the return flow.
        ReturnCarPhotoActivity.start(home, orderId);
        ReturnCarPhotoActivity p = Robolectric.buildActivity(ReturnCarPhotoActivity.class, next(home)).setup().get();
        // both photos taken offline, so submit uploads both and then sends them
        ReservedOrderTest.takePhotosOffline(p);
        p.findViewById(R.id.tv_comit).performClick();
        ReservedOrderTest.waitFor(p::isFinishing);
        // The extra 3 s and the quiet-server wait let a second send arrive before the count is
        // checked.
        idleFor(3000);
        StandInServer.idleUntil(() -> System.currentTimeMillis() - server.lastAnswerAt > 300);
        assertEquals(1, server.order(orderId).photoCommits);
    }

    @Test
    public void outsideTheAreaTheCarIsNotReturned() {
        // 0.01 degrees south and west of the park puts the device outside the return area.
        StandInServer.setDevicePosition(park.lat - 0.01, park.lng - 0.01);
        ConfrmReturnCarActivity r = openReturn();
        assertEquals("车辆不在还车区域内", text(r, R.id.txt_car_park_wangdian));
        r.findViewById(R.id.btn_confirm_returncar).performClick();
        assertEquals("车辆位置不在还车区域", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // 刷新位置 after the car is moved into the area
        StandInServer.setDevicePosition(park.lat, park.lng);
        // Idles 5 s after the move so the new position is in place. The positive button of the
        // alert then refreshes.
        idleFor(5000);
        clickPositive();
        StandInServer.idleUntil(() -> park.name.equals(text(r, R.id.txt_car_park_wangdian)));
        // Refreshing the position changes only the park text; the order stays in use at status 10.
        assertEquals(10, server.order(orderId).status);

        // return-area tip, hotline, back to the order in use
        r.findViewById(R.id.tv_title_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(ReturnAreaActivity.class.getName(), next(r).getComponent().getClassName());
        // The hotline is stored before the tap, and the dial intent must carry it as a tel: URI.
        UserPrefs.setCustomerHotline(server.hotline);
        r.findViewById(R.id.txt_user_tel).performClick();
        clickPositive();
        assertEquals(Uri.parse("tel:" + server.hotline), next(r).getData());
        // Back from the return screen reopens OrderDetailActivity.
        r.onBackPressed();
        assertEquals(OrderDetailActivity.class.getName(), next(r).getComponent().getClassName());
    }

    @Test
    public void refusedLockShowsTheServerMessage() {
        ConfrmReturnCarActivity r = openReturn();
        server.order(orderId).status = 20; // returned meanwhile
        confirmReturn(r);
        StandInServer.idleUntil(() -> "车辆未在使用中，无法还车".equals(controlMessage()));
        Dialog d = ShadowDialog.getLatestDialog();
        // The refused lock offers close only, and no screen follows within 2 s.
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_control_close).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.btn_control_retry).getVisibility());
        idleFor(2000);
        assertEquals(null, next(r));
    }
}
