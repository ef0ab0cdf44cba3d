/*
 * Drives a reserved order under Robolectric against StandInServer: UnlockActivity,
 * FindCarPhotoActivity, NavigationActivity and ReturnAreaActivity. setUp must run in order: it
 * installs MediaScanner, starts the server, points the app at it, places the device at HOME,
 * grants location, then adds and logs in a customer and reserves the first car. Each test opens a
 * screen, acts on its views, then checks both the views and the server's orders, cars and images.
 * Helpers drive the main looper. takePhotos, takePhotosOffline and waitFor are package-visible and
 * static, because ReturnCarTest reuses them.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalribex.template.R;
import com.spi.library.dialog.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.Camera;
import standin.MediaScanner;
import standin.StandInServer;

/** The reserved order (UnlockActivity), its find-car photos and its navigation, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReservedOrderTest {

    private StandInServer server;
    private String customerId;
    private String carId;
    private String orderId;

    @Before
    public void setUp() {
        MediaScanner.install();
        server = StandInServer.start();
        StandInServer.pointApp(server);
        StandInServer.setDevicePosition(StandInServer.HOME_LAT, StandInServer.HOME_LNG);
        StandInServer.grantLocation();
        customerId = server.addCustomer("13900000009", "", 50);
        server.logIn(customerId);
        // The reserved car is whichever key server.cars yields first.
        carId = server.cars.keySet().iterator().next();
        orderId = server.reserveCar(customerId, carId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As MainActivity2 sends the user with a reserved order (status 0). */
    private UnlockActivity openUnlock() {
        // A bare Activity serves only as the caller that UnlockActivity.start launches from. Its
        // started intent is then used to build the real UnlockActivity.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        UnlockActivity.start(home, orderId);
        UnlockActivity a = Robolectric.buildActivity(UnlockActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // A non-empty timer is the sign that the order's data has reached the screen.
        StandInServer.idleUntil(() -> text(a, R.id.tv_timing).length() > 0);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String controlMessage() {
        // Reads the newest dialog, so a dialog shown after the control dialog would be read
        // instead.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_control_msg)).getText().toString();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and its clock until cond holds. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Runs at most 300 rounds, each advancing looper time by 100 ms and sleeping 10 ms of real
        // time. That is about 30 s of looper time and at least 3 s of wall time, which lets work
        // on other threads deliver.
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            idleFor(100);
            Thread.sleep(10);
        }
        // If the condition still fails after the 300 rounds, the test fails here.
        assertTrue(cond.getAsBoolean());
    }

    private static boolean uploaded(Activity p, int progressId) {
        // The progress view's first child is the TextView whose text marks a finished upload.
        return "上传成功".equals(((TextView) ((ViewGroup) p.findViewById(progressId)).getChildAt(0)).getText().toString());
    }

    /** The screen the activity started last. */
    private static String started(Activity a) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // next started screen only once.
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null both when nothing was started and when the intent names no component.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The map's marker at (lat, lng), or null. */
    private static Marker markerAt(MapView mapView, double lat, double lng) {
        // Compares coordinates with exact double equality, so callers must pass the very values
        // the marker was placed at.
        return (Marker) mapView.getMap().getOverlays().stream().filter(o -> o instanceof Marker
                && ((Marker) o).getPosition().latitude == lat && ((Marker) o).getPosition().longitude == lng).findFirst().orElse(null);
    }

    /** Opens the right menu and picks an item. */
    private static void menu(UnlockActivity a, int itemId) {
        a.findViewById(R.id.iv_menu).performClick();
        // The 600 ms idle after opening and after picking lets the menu open and close before the
        // next click.
        idleFor(600);
        a.findViewById(itemId).performClick();
        idleFor(600);
    }

    @Test
    public void reservedOrderShowsCarAndTimerAndWhistles() {
        UnlockActivity a = openUnlock();
        StandInServer.Car car = server.cars.get(carId);
        assertEquals(car.model, text(a, R.id.tv_car_model));
        assertEquals(car.plate, text(a, R.id.tv_car_number));
        // Right after reserving, the timer must read between 00:10:00 and 00:15:59.
        assertTrue(text(a, R.id.tv_timing).matches("00:1[0-5]:\\d\\d"));
        // The cost view stays hidden for a new reservation; the next test shows it once
        // FREE_WAIT_MS has passed.
        assertEquals(View.GONE, a.findViewById(R.id.tv_cost).getVisibility());
        assertTrue(text(a, R.id.tv_nav_distance).startsWith("步行约"));

        a.findViewById(R.id.ivWhistle).performClick();
        StandInServer.idleUntil(() -> "鸣笛成功".equals(controlMessage()));
        // The server counts each accepted control command in the car's whistles field.
        assertEquals(1, server.cars.get(carId).whistles);
    }

    @Test
    public void paidWaitingLastsTheWholePaidPeriodAndAFlashingCarFlashes() {
        // Drops the order from setUp so that the customer holds only the new reservation on the
        // flashing car.
        server.orders.remove(orderId);
        // Picks the first car with speakType "2". get() throws if there is none.
        String flashing = server.cars.values().stream().filter(c -> "2".equals(c.speakType)).findFirst().get().id;
        orderId = server.reserveCar(customerId, flashing);
        // Back-dates the order by FREE_WAIT_MS + 20 s. The charged timer then reads about 20 s,
        // and [12]\d accepts 10 to 29 s to allow for load time.
        server.order(orderId).createdAt -= StandInServer.FREE_WAIT_MS + 20_000;
        UnlockActivity a = openUnlock();
        assertTrue(text(a, R.id.tv_timing), text(a, R.id.tv_timing).matches("已计费：00:00:[12]\\d"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_cost).getVisibility());

        // three minutes on, on the screen's clock and the server's: still reserved, charged so far
        server.order(orderId).createdAt -= 180_000;
        idleFor(180_000);
        // Waits until the server's lastAnswerAt is more than 300 ms old, so the screen's latest
        // refresh has been answered before reading.
        StandInServer.idleUntil(() -> System.currentTimeMillis() - server.lastAnswerAt > 300);
        // Status 0 means the order is still reserved after three minutes of paid waiting.
        assertEquals(0, server.order(orderId).status);
        assertTrue(text(a, R.id.tv_timing), text(a, R.id.tv_timing).matches("已计费：00:03:[2-3]\\d"));

        a.findViewById(R.id.ivWhistle).performClick();
        StandInServer.idleUntil(() -> "闪灯成功".equals(controlMessage()));
        // The flashing command is counted in the same whistles field as a whistle.
        assertEquals(1, server.cars.get(flashing).whistles);
    }

    @Test
    public void refusedControlCommandShowsServerMessage() {
        UnlockActivity a = openUnlock();
        // The status is changed on the server after the screen has loaded, so the next control
        // request is refused with the server's message.
        server.order(orderId).status = 20;
        a.findViewById(R.id.ivWhistle).performClick();
        StandInServer.idleUntil(() -> "订单状态已变更".equals(controlMessage()));
        Dialog d = ShadowDialog.getLatestDialog();
        // A refused command offers close but no retry, and the car's whistles stays 0.
        assertEquals(View.GONE, d.findViewById(R.id.btn_control_retry).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_control_close).getVisibility());
        assertEquals(0, server.cars.get(carId).whistles);
    }

    @Test
    public void menuOpensFaultFeedbackAndReturnArea() {
        UnlockActivity a = openUnlock();
        menu(a, R.id.tvGuzhang);
        // started pops the queue, so each assertion sees only the screen opened by the menu item
        // just picked.
        assertEquals(FaultReportActivity.class.getName(), started(a));
        menu(a, R.id.tvYijian);
        assertEquals(FeedbackActivity.class.getName(), started(a));
        menu(a, R.id.tvHuanche);
        // The return-area item first shows a dialog; its confirm view opens ReturnAreaActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent area = shadowOf(a).getNextStartedActivity();
        assertEquals(ReturnAreaActivity.class.getName(), area.getComponent().getClassName());

        ReturnAreaActivity r = Robolectric.buildActivity(ReturnAreaActivity.class, area).setup().get();
        StandInServer.idleUntil(() -> text(r, R.id.tv_return_area).length() > 0);
        // The area text must contain the first park's name.
        assertTrue(text(r, R.id.tv_return_area).contains(server.parks.values().iterator().next().name));
    }

    @Test
    public void cancelCancelsTheOrder() {
        UnlockActivity a = openUnlock();
        menu(a, R.id.tvQuxiao);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInServer.idleUntil(a::isFinishing);
        // Status 40 is the cancelled state, after which UnlockActivity finishes and opens
        // MainActivity2.
        assertEquals(40, server.order(orderId).status);
        assertEquals(MainActivity2.class.getName(), started(a));
    }

    @Test
    public void leavingTheScreenStopsLocationAndReleasesTheMap() throws Exception {
        // Built directly from an intent with an orderId extra instead of openUnlock, so the
        // controller is kept to drive the lifecycle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class).putExtra("orderId", orderId);
        ActivityController<UnlockActivity> c = Robolectric.buildActivity(UnlockActivity.class, intent).setup();
        StandInServer.idleUntil(() -> text(c.get(), R.id.tv_timing).length() > 0);
        // Reflection reads the activity's private locationClient and BaiduMap's private destroyed
        // flag, neither of which has an accessor used here.
        Field client = UnlockActivity.class.getDeclaredField("locationClient"), destroyed = BaiduMap.class.getDeclaredField("destroyed");
        client.setAccessible(true);
        destroyed.setAccessible(true);
        LocationClient location = (LocationClient) client.get(c.get());
        BaiduMap map = ((MapView) c.get().findViewById(R.id.map_view)).getMap();
        // Runs the full pause, stop, destroy sequence before the released state is checked.
        c.pause().stop().destroy();
        assertEquals(1, location.requestLocation()); // 1: the client is not started
        assertTrue(destroyed.getBoolean(map));
    }

    /** The camera takes the front and the back photo. */
    static void takePhotos(Activity p) throws Exception {
        // Front photo first, then back. Each click opens the camera, and Camera.answer returns a
        // taken photo to the screen.
        p.findViewById(R.id.iv_car_card_zhengmian).performClick();
        Camera.answer(p);
        p.findViewById(R.id.iv_car_card_fanmian).performClick();
        Camera.answer(p);
    }

    /** The camera takes both photos while the device is offline, so neither is uploaded yet. */
    static void takePhotosOffline(Activity p) throws Exception {
        // Saves the active network and sets none, so the photos are taken while the device is
        // offline. The saved network is restored afterwards so the commit tap can upload them.
        ConnectivityManager cm = (ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        takePhotos(p);
        shadowOf(cm).setActiveNetworkInfo(net);
    }

    @Test
    public void photosUploadedByTheCommitTapAreCommittedOnce() throws Exception {
        Intent intent = new Intent(openUnlock(), FindCarPhotoActivity.class).putExtra("orderId", orderId);
        FindCarPhotoActivity p = Robolectric.buildActivity(FindCarPhotoActivity.class, intent).setup().get();
        takePhotosOffline(p);
        p.findViewById(R.id.tv_comit).performClick(); // uploads both, then commits
        // waitFor is used rather than idleUntil so real time also passes while the uploads and the
        // commit run.
        waitFor(p::isFinishing);
        // The extra 3 s and the quiet-server wait give a second commit the chance to arrive before
        // the count is checked.
        idleFor(3000);
        StandInServer.idleUntil(() -> System.currentTimeMillis() - server.lastAnswerAt > 300);
        assertEquals(1, server.order(orderId).photoCommits);
    }

    @Test
    public void cancelledThenFailedCommitCanBeSentAgain() throws Exception {
        Intent intent = new Intent(openUnlock(), FindCarPhotoActivity.class).putExtra("orderId", orderId);
        FindCarPhotoActivity p = Robolectric.buildActivity(FindCarPhotoActivity.class, intent).setup().get();
        takePhotos(p);
        waitFor(() -> uploaded(p, R.id.tp_zm) && uploaded(p, R.id.tp_fm));
        p.findViewById(R.id.tv_comit).performClick();
        ShadowDialog.getLatestDialog().cancel(); // back key on the loading dialog
        // Idles so the cancel's handling finishes before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        // With the server stopped, the second commit's request fails.
        server.stop();
        p.findViewById(R.id.tv_comit).performClick(); // sent again, and the request fails
        // Captures the loading dialog shown by the second tap before the failure alert becomes the
        // latest dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        StandInServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof CommonDialog);
        assertEquals("上传失败，请重试。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the failure, the loading dialog must no longer be showing.
        assertFalse(loading.isShowing());
    }

    @Test
    public void photosRequiredThenSlideUnlocksTheCar() throws Exception {
        // ifTakeImg "1" makes the server answer that photos are required before unlocking.
        server.ifTakeImg = "1";
        UnlockActivity a = openUnlock();
        View slide = a.findViewById(R.id.slideUnlock);
        long t = SystemClock.uptimeMillis();
        // A drag from x=2 to x=5000, all at time t, carries the slider well past its end.
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5000, 2, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5000, 2, 0));
        // peek leaves the request in the queue, and the next line then takes it.
        StandInServer.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult forPhotos = shadowOf(a).getNextStartedActivityForResult();
        // The photo screen must be started with request code 1. The intent's text is the failure
        // message.
        assertEquals(forPhotos.intent.toString(), 1, forPhotos.requestCode);

        FindCarPhotoActivity p = Robolectric.buildActivity(FindCarPhotoActivity.class, forPhotos.intent).setup().get();
        takePhotos(p);
        waitFor(() -> uploaded(p, R.id.tp_zm) && uploaded(p, R.id.tp_fm));
        p.findViewById(R.id.tv_comit).performClick();
        StandInServer.idleUntil(p::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // The order's takeImg1 must name an image that the server has stored.
        assertTrue(server.images.containsKey(server.order(orderId).takeImg1));

        // Hands RESULT_OK back to UnlockActivity, as the finished photo screen would, which goes
        // on to unlock.
        shadowOf(a).receiveResult(forPhotos.intent, Activity.RESULT_OK, new Intent());
        StandInServer.idleUntil(() -> "开锁成功".equals(controlMessage()));
        // The 2 s let the delayed move to OrderDetailActivity happen.
        idleFor(2000);
        assertEquals(10, server.order(orderId).status);
        assertEquals(OrderDetailActivity.class.getName(), started(a));
        // Status 10 and locked 0 mean the car is in use and unlocked.
        assertEquals(0, server.cars.get(carId).locked);
    }

    @Test
    public void failedUploadOffersRetry() throws Exception {
        Intent intent = new Intent(openUnlock(), FindCarPhotoActivity.class).putExtra("orderId", orderId);
        FindCarPhotoActivity p = Robolectric.buildActivity(FindCarPhotoActivity.class, intent).setup().get();
        // Stopping the server before the photo is taken makes its upload fail.
        server.stop();
        p.findViewById(R.id.iv_car_card_zhengmian).performClick();
        Camera.answer(p);
        // The front-photo progress view is hidden when the upload fails, and a retry alert
        // follows.
        StandInServer.idleUntil(() -> p.findViewById(R.id.tp_zm).getVisibility() == View.GONE);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertEquals("上传失败，请重试。", shadowOf(retry).getMessage().toString());
    }

    @Test
    public void navigationShowsCarAndRoute() throws Exception {
        UnlockActivity a = openUnlock();
        // The address row opens NavigationActivity; its intent is taken from the queue.
        a.findViewById(R.id.rl_adress).performClick();
        NavigationActivity n = Robolectric.buildActivity(NavigationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        MapView mapView = (MapView) n.findViewById(R.id.mapView);
        // A Polyline overlay means the walking route has been drawn.
        StandInServer.idleUntil(() -> mapView.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline));
        assertEquals(View.VISIBLE, n.findViewById(R.id.ll_navigation).getVisibility());
        assertTrue(text(n, R.id.tv_car_position).startsWith("步行约"));
        assertTrue(mapView.getMap().getOverlays().stream().anyMatch(o -> o instanceof Marker));

        // the car's park has a swap point, which the server recommends (msource 2): its marker, row and distance
        StandInServer.Car car = server.cars.get(carId);
        // swap holds {lat, lng}.
        double[] swap = server.parks.get(car.parkId).swap;
        assertNotNull(markerAt(mapView, swap[0], swap[1]));
        assertEquals(View.VISIBLE, n.findViewById(R.id.rl_user_position).getVisibility());
        assertEquals(View.VISIBLE, n.findViewById(R.id.tv_tuijian_user).getVisibility());
        assertTrue(text(n, R.id.tv_user_position).startsWith("步行约"));
        // The expected text is the distance truncated to whole metres, so for example 123.9 m
        // becomes "123米".
        int apart = (int) DistanceUtil.getDistance(new LatLng(car.lat, car.lng), new LatLng(swap[0], swap[1]));
        assertEquals(apart + "米", text(n, R.id.tv_car_distance));

        // the car's marker and the 车辆位置 row show the car's address in the info window
        Marker carMarker = markerAt(mapView, car.lat, car.lng);
        Field markerText = NavigationActivity.class.getDeclaredField("markerText"); // the info window's text
        markerText.setAccessible(true);
        // Locale.US keeps a dot as the decimal sign, as in "%.6f" giving six decimals per
        // coordinate.
        String address = String.format(Locale.US, "%.6f,%.6f", car.lat, car.lng); // as the geocoder answers it
        // Both the marker tap and the car-position row tap must open the same info window.
        for (Runnable tap : new Runnable[] {() -> mapView.getMap().performMarkerClick(carMarker),
                () -> n.findViewById(R.id.rl_car_position).performClick()}) {
            // Hiding the window before each tap makes the wait below see the window opened by that
            // tap.
            mapView.getMap().hideInfoWindow();
            tap.run();
            StandInServer.idleUntil(() -> mapView.getMap().getInfoWindow() != null);
            assertEquals(carMarker.getPosition(), mapView.getMap().getInfoWindow().getPosition());
            assertEquals(address, ((TextView) markerText.get(n)).getText().toString());
        }
        n.findViewById(R.id.iv_enter_car).performClick();
        // Tapping iv_enter_car shows a dialog whose tv_nomap view is visible.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_nomap).getVisibility());
    }

    @Test
    public void navigationInPolygonParkRoutesToCarAndToAreaCentre() throws Exception {
        // the car's park becomes a polygon beside the car and the swap point, which lie only within its radius
        StandInServer.Car car = server.cars.get(carId);
        StandInServer.Park park = server.parks.get(car.parkId);
        // The offsets give a rectangle 0.001 to 0.0015 degrees north of the park centre and
        // ±0.0005 east and west. The car and swap point near the centre therefore lie outside it.
        for (double[] d : new double[][] {{0.001, -0.0005}, {0.001, 0.0005}, {0.0015, 0.0005}, {0.0015, -0.0005}})
            park.polygon.add(new double[] {park.lat + d[0], park.lng + d[1]});
        UnlockActivity a = openUnlock();
        for (boolean noVertices : new boolean[] {false, true}) { // the area sent with its points, then without
            // Set before each screen is opened, so each NavigationActivity loads the park as
            // configured for that pass.
            park.noVertices = noVertices;
            a.findViewById(R.id.rl_adress).performClick();
            NavigationActivity n = Robolectric.buildActivity(NavigationActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
            MapView mapView = (MapView) n.findViewById(R.id.mapView);
            // a route to the car, with neither row recommended
            assertTrue(routeEndsAt(mapView, car.lat, car.lng));
            assertEquals(View.GONE, n.findViewById(R.id.tv_tuijian_car).getVisibility());
            assertEquals(View.GONE, n.findViewById(R.id.tv_tuijian_user).getVisibility());
            // the park row routes to the area's centre
            n.findViewById(R.id.rl_up).performClick();
            n.findViewById(R.id.rl_car_pos).performClick();
            // The area's centre here is the park's own lat and lng.
            assertTrue(routeEndsAt(mapView, park.lat, park.lng));
        }
    }

    /** Waits for the map's walking route and says whether it ends at (lat, lng). */
    private static boolean routeEndsAt(MapView mapView, double lat, double lng) {
        // True when any polyline's last point equals (lat, lng) exactly.
        BooleanSupplier ends = () -> mapView.getMap().getOverlays().stream().filter(o -> o instanceof Polyline)
                .map(o -> ((Polyline) o).getPoints()).anyMatch(p -> p.get(p.size() - 1).latitude == lat && p.get(p.size() - 1).longitude == lng);
        StandInServer.idleUntil(ends);
        // Re-evaluates after the wait, so the caller asserts on the final state.
        return ends.getAsBoolean();
    }
}
