/*
 * Tests MainActivity2, the map home screen, started from the package's launcher intent. The
 * StandInServer reports the device at its home position, with location granted. Every activity
 * opened through open is kept in started, so tearDown can release it before the server stops.
 * Tests inspect the map through its BaiduMap overlays, follow screen changes through the
 * application's queue of started activities, and wait for asynchronous server answers with
 * StandInServer.idleUntil or settle. Several tests call logIn before launch so the screen starts
 * with a session.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.dalribex.template.R;
import com.dalribex.template.map.MapController;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.widget.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The home map MainActivity2 as the launcher starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    private StandInServer server;
    private Application app;
    /**
     * Controllers of the activities opened by open, released in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        StandInServer.pointApp(server);
        StandInServer.setDevicePosition(StandInServer.HOME_LAT, StandInServer.HOME_LNG);
        StandInServer.grantLocation();
        MapController.centerLatLng = null; // static, left by an earlier test's screen
    }

    @After
    public void tearDown() {
        // setup() left each activity resumed, so each one is paused, stopped and destroyed before
        // the server goes down.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume, so the returned activity is already live.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the app the way the launcher does. */
    private MainActivity2 launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the launcher entry for the package is not MainActivity2.
        assertEquals(MainActivity2.class.getName(), launcher.getComponent().getClassName());
        return open(MainActivity2.class, launcher);
    }

    private String logIn() {
        // Empty password and a balance of 50; the drawer test later expects ¥50 on the account
        // screen.
        String customerId = server.addCustomer("13900000007", "", 50);
        // Runs before launch so the screen starts with this customer's session.
        server.logIn(customerId);
        return customerId;
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.map_view)).getMap();
    }

    private static <T extends Overlay> List<T> overlays(Activity a, Class<T> cls) {
        List<T> list = new ArrayList<>();
        // Filters by runtime class, so passing Overlay.class counts every overlay, markers
        // included.
        for (Overlay o : map(a).getOverlays()) if (cls.isInstance(o)) list.add(cls.cast(o));
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        // Reads from the application's shadow, so activities started by any screen in the test
        // share one queue, and each call takes one entry off it.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Idles until the server has been quiet for a while (for answers that change nothing visible). */
    private void settle() {
        // The lastAnswerAt > 0 check keeps this from passing before the first answer; after that
        // it needs more than 500 ms of wall time since the last answer, while the looper keeps
        // running.
        StandInServer.idleUntil(() -> server.lastAnswerAt > 0 && System.currentTimeMillis() - server.lastAnswerAt > 500);
    }

    @Test
    public void startsOnMapWithParksCarsOverlayAndRefresh() {
        MainActivity2 a = launch();
        int parks = server.parks.size();
        // Park markers come only after the city and park answers, so their count is awaited.
        StandInServer.idleUntil(() -> overlays(a, Marker.class).size() == parks);
        assertEquals(parks, overlays(a, Marker.class).size());
        assertEquals(server.city.id, UserPrefs.getCityId());
        // Every overlay that is not a park marker counts as an area; for example, 3 parks and 6
        // overlays give 3 areas.
        int areas = overlays(a, Overlay.class).size() - parks;
        assertEquals(parks, areas); // one area per park

        // The eye toggle removes the park areas and leaves only the markers; a second click draws
        // the areas again and doubles the count.
        a.findViewById(R.id.iv_eye_open).performClick();
        assertEquals(parks, overlays(a, Overlay.class).size());
        a.findViewById(R.id.iv_eye_open).performClick();
        assertEquals(2 * parks, overlays(a, Overlay.class).size());

        // zoomed in, the refresh button brings the car markers
        map(a).setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));
        a.findViewById(R.id.btn_refresh_loc_data).performClick();
        // At zoom 17 the refresh replaces the park markers with one marker per server car.
        int cars = server.cars.size();
        StandInServer.idleUntil(() -> overlays(a, Marker.class).size() == cars);
        assertEquals(cars, overlays(a, Marker.class).size());
    }

    private static MotionEvent touch(int action, int windowY) {
        // The point is given 50 px lower and then shifted back, so the local y ends at windowY,
        // matching a window placed 50 px below the screen's top.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, windowY + 50, 0);
        e.offsetLocation(0, -50);
        return e;
    }

    @Test
    public void oneKeyRentShowsNearestCarAndItsPhotos() {
        MainActivity2 a = launch();
        // Waits for the park markers so the city is known before a car is requested.
        StandInServer.idleUntil(() -> !overlays(a, Marker.class).isEmpty());
        a.findViewById(R.id.tv_rental_car).performClick();
        // slidingPanel is read straight from the activity's field.
        SlidingUpPanelLayout panel = a.slidingPanel;
        // The nearest-car answer is asynchronous, and the panel leaves HIDDEN once it is shown.
        StandInServer.idleUntil(() -> panel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN);

        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(text(a, R.id.tv_car_info).startsWith("浙A·D5678")); // nearest to the device
        // dragged near its lower edge, in a window 50 px below the screen's top, the panel follows the finger
        shadowOf(Looper.getMainLooper()).idle();
        int top = panel.getTop();
        View decor = a.getWindow().getDecorView();
        // Down 10 px above the panel's bottom, then a move to 5 px above it: a 5 px downward drag,
        // so the panel's top must drop by exactly 5.
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, panel.getBottom() - 10));
        decor.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, panel.getBottom() - 5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(top + 5, panel.getTop());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());

        a.findViewById(R.id.iv_eye_cheliang).performClick();
        // The car-photo dialog holds its images in ll_dialog_images; tapping the first should open
        // PhotoViewActivity.
        ViewGroup images = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_images);
        images.getChildAt(0).performClick();
        Intent photo = nextStarted();
        assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
        // The url extra is built from the server's image base plus a car/ path.
        assertTrue(photo.getStringExtra("url").startsWith(server.imageUrl() + "car/"));

        // Back while the panel is up closes the panel and brings the toolbar back, and the
        // activity does not finish.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel.getPanelState());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void parkChosenFromAddressScreenBringsRecommendedParksAndRentsThere() {
        logIn();
        MainActivity2 a = launch();
        StandInServer.idleUntil(() -> !overlays(a, Marker.class).isEmpty());

        // a park marker's panorama
        map(a).performMarkerClick(overlays(a, Marker.class).get(0));
        // Tapping a park marker shows the panorama icon, and the server's park has two panorama
        // images.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_icon_quanjing).getVisibility());
        a.findViewById(R.id.iv_icon_quanjing).performClick();
        ViewGroup images = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_images);
        assertEquals(2, images.getChildCount());
        ShadowDialog.getLatestDialog().dismiss();

        nextStarted(); // drop what the start opened
        a.findViewById(R.id.rl_adress).performClick();
        Intent choose = nextStarted();
        assertEquals(CityCarParkActivity.class.getName(), choose.getComponent().getClassName());
        CityCarParkActivity c = open(CityCarParkActivity.class, choose);
        ListView parks = (ListView) c.findViewById(R.id.lv_park);
        assertEquals(server.parks.size(), parks.getAdapter().getCount());
        parks.performItemClick(null, 0, 0); // the nearest park
        // Picking a park finishes the address screen and hands the choice back to the home screen.
        assertTrue(c.isFinishing());

        // Takes the server map's first park to be the one listed first, whose address must now
        // show on the home screen.
        StandInServer.Park park = server.parks.values().iterator().next();
        assertEquals(park.address, text(a, R.id.tv_adress_location));
        ListView recommended = (ListView) a.findViewById(R.id.lv_city_car_park);
        // The recommended list only gets an adapter once the server has answered for the chosen
        // park.
        StandInServer.idleUntil(() -> recommended.getAdapter() != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_recomond_nearby_car).getVisibility());
        // The server answers with three recommended entries for that park.
        assertEquals(3, recommended.getAdapter().getCount());

        recommended.performItemClick(null, 0, 0);
        StandInServer.idleUntil(() -> a.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN);
        // The panel shows the park's address and plate D1234, not the car nearest the device.
        assertEquals(park.address, text(a, R.id.tv_order_status));
        assertTrue(text(a, R.id.tv_car_info).startsWith("浙A·D1234"));
    }

    @Test
    public void drawerShowsLoggedInMemberAndOpensItsScreens() {
        logIn();
        MainActivity2 a = launch();
        // Lets the start-up answers settle so the advert dialog fragment exists.
        settle();
        DialogFragment ad = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("AdversimentDialog");
        ViewGroup images = (ViewGroup) ad.getDialog().findViewById(R.id.ll_ad_images);
        // Waits until the first advert image has been added and laid out with a nonzero height.
        StandInServer.idleUntil(() -> images.getChildCount() > 0 && images.getChildAt(0).getHeight() > 0);
        View advert = images.getChildAt(0); // the server's 320x180 advert across the screen
        View frame = ad.getDialog().getWindow().getDecorView();
        int screen = a.getResources().getDisplayMetrics().widthPixels;
        // The dialog window spans the full screen width, and the image fills that width less the
        // decor's padding.
        assertEquals(screen, frame.getWidth());
        assertEquals(screen - frame.getPaddingLeft() - frame.getPaddingRight(), advert.getWidth());
        // The height keeps the 320x180 ratio, rounded up; for example, a width of 1000 gives
        // ceil(562.5) = 563.
        assertEquals((int) Math.ceil(advert.getWidth() * 180 / 320f), advert.getHeight());

        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // The navigation button has no id, so it is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // the menu button
        }
        DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.id_drawer_layout);
        // Steps the drawer animation by hand in 16 ms frames, calling computeScroll each time, for
        // up to 100 frames or until the drawer reports open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        StandInServer.idleUntil(() -> text(a, R.id.tv_member_management_nickname).length() > 0);
        // The nickname shows the phone with its middle four digits masked.
        assertEquals("139****0007", text(a, R.id.tv_member_management_nickname));
        assertEquals("未认证", text(a, R.id.txt_user_type));
        // The login button stays hidden while a session exists.
        assertEquals(View.GONE, a.findViewById(R.id.btn_login_confrim).getVisibility());

        // Clears any start left in the queue before the account click.
        nextStarted();
        a.findViewById(R.id.ll_member_management_account_new).performClick();
        Intent account = nextStarted();
        assertEquals(AccountActivity.class.getName(), account.getComponent().getClassName());
        AccountActivity acc = open(AccountActivity.class, account);
        StandInServer.idleUntil(() -> text(acc, R.id.tv_account_balance).length() > 0);
        // The balance of 50 from logIn appears at the start of the balance text.
        assertTrue(text(acc, R.id.tv_account_balance).startsWith("¥50"));
        acc.findViewById(R.id.ll_invoice).performClick();
        assertEquals(InvoiceActivity2.class.getName(), nextStarted().getComponent().getClassName());

        a.findViewById(R.id.ll_order).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());

        a.findViewById(R.id.txt_one_user_call).performClick();
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the call dialog starts a dial intent once the looper runs.
        call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

        // The first back press only shows a toast; a second one finishes the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void loggedOutDrawerEntriesGoToLogin() {
        MainActivity2 a = launch();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_login_confrim).getVisibility());
        // Empties the queue so the start from each click can be checked on its own.
        nextStarted();
        // Without a session, each of these nine entries, the portrait and the login button
        // included, must lead to LoginActivity.
        int[] entries = {R.id.ll_member_management_account_new, R.id.ll_member_management_coupon, R.id.ll_order,
                R.id.iv_member_management_portrait, R.id.ll_member_management_websiteletter, R.id.ll_user_setting,
                R.id.ll_userinfo_zhinan, R.id.ll_invisting_friends, R.id.btn_login_confrim};
        for (int id : entries) {
            a.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void reservedOrderSendsUserToUnlock() {
        String customerId = logIn();
        // Reserves the first server car, so the customer has an open order before the screen
        // starts.
        String orderId = server.reserveCar(customerId, server.cars.keySet().iterator().next());
        MainActivity2 a = launch();
        // The home screen finishes itself once it finds the reserved order.
        StandInServer.idleUntil(a::isFinishing);
        // Earlier starts are skipped until UnlockActivity turns up; a null result means it was
        // never started.
        Intent next = nextStarted();
        while (next != null && !UnlockActivity.class.getName().equals(next.getComponent().getClassName())) next = nextStarted();
        assertNotNull(next);
        assertEquals(orderId, next.getStringExtra("orderId"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cityNotServedLoadsNothing() { // 10006
        // Moves the device outside the server's city, so no city id is stored and nothing is
        // drawn.
        StandInServer.setDevicePosition(39.9042, 116.4074);
        MainActivity2 a = launch();
        settle();
        assertEquals("", UserPrefs.getCityId());
        assertTrue(map(a).getOverlays().isEmpty());
        // With no city, the rent tap must not open the panel.
        a.findViewById(R.id.tv_rental_car).performClick();
        settle();
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, a.slidingPanel.getPanelState());
    }

    @Test
    public void noRentableCarsShowsServerMessage() { // empty car list
        // With no cars, the park markers still load, but the one-key rent answer brings the
        // no-cars message as a toast.
        server.cars.clear();
        MainActivity2 a = launch();
        StandInServer.idleUntil(() -> !overlays(a, Marker.class).isEmpty());
        a.findViewById(R.id.tv_rental_car).performClick();
        StandInServer.idleUntil(() -> "附近暂无可租车辆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("附近暂无可租车辆", ShadowToast.getTextOfLatestToast());
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, a.slidingPanel.getPanelState());
    }
}
