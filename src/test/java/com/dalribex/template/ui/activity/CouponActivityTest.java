/*
 * Each test starts a local StandInServer, points the app at it, logs in a new customer who already
 * has one used coupon worth 5, and opens CouponActivity once the list shows that row. The tests
 * then type a code into the exchange box and wait for the list or a toast to change.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.dalribex.template.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 我的优惠券 as the drawer opens it: the history, and exchanging a code. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    private StandInServer server;
    private CouponActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        String customerId = server.addCustomer("13800000014", "123456", 0);
        server.addCoupon(customerId, 5).used = true;
        server.logIn(customerId);
        activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.lv_coupon);
        // The history arrives with the server's answer, so the test waits until the row is in the
        // list.
        StandInServer.idleUntil(() -> list.getCount() == 1);
        // A row reads as the amount with two decimals, four spaces, then the status text.
        assertEquals("¥5.00    已使用", list.getItemAtPosition(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void exchange(String code) {
        ((EditText) activity.findViewById(R.id.edt_coupon_code)).setText(code);
        activity.findViewById(R.id.btn_exchange_coupon).performClick();
    }

    @Test
    public void knownCodeAddsCouponToHistory() {
        exchange("WELCOME10");
        StandInServer.idleUntil(() -> list.getCount() == 2);
        assertEquals("¥10.00    可使用", list.getItemAtPosition(1));
        // A successful exchange also empties the code box.
        assertEquals("", ((EditText) activity.findViewById(R.id.edt_coupon_code)).getText().toString());
    }

    @Test
    public void unknownCodeShowsServersMessage() {
        exchange("NOSUCHCODE");
        StandInServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换码无效或已被使用", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the history at its single row.
        assertEquals(1, list.getCount());
    }
}
