/*
 * Builds paid orders straight into a StandInServer, reaches InvoiceActivity2 by tapping the
 * invoice entry on AccountActivity, and drives its list. The tests cover ticking rows and the
 * running total, applying through ApplyInvoiceActivity, the selection reset when the screen comes
 * back, and loading a second page with a pull-up, including a failed load. The shared controller
 * lets tests replay stop and restart on the same instance.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalribex.template.R;
import com.spi.library.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import standin.StandInServer;

/** 发票 opened from 我的账户's invoice entry: paid orders, selection total, apply, pages. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceActivity2Test {

    private StandInServer server;
    private String customerId;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        customerId = server.addCustomer("13800000013", "123456", 0);
        server.logIn(customerId);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds an already paid order for the logged-in customer on the first car, paid daysAgo days
     * before now, charging from one hour before payment; the id is P plus the order count at
     * insert time, unique while orders are only added.
     */
    private String paidOrder(double cost, int daysAgo) {
        StandInServer.Order o = new StandInServer.Order();
        o.id = "P" + server.orders.size();
        o.customerId = customerId;
        o.carId = server.cars.keySet().iterator().next();
        o.parkId = server.cars.get(o.carId).parkId;
        o.status = 50;
        o.paidAmount = cost;
        // 86_400_000 ms is one day; the long literal keeps the product out of int range trouble,
        // since 25 days is already 2,160,000,000 ms.
        o.paidAt = System.currentTimeMillis() - daysAgo * 86_400_000L;
        o.chargingStart = o.paidAt - 3_600_000L;
        server.orders.put(o.id, o);
        return o.id;
    }

    private ActivityController<InvoiceActivity2> controller;

    private InvoiceActivity2 open() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        StandInServer.idleUntil(() -> ((TextView) account.findViewById(R.id.tv_account_balance)).length() > 0);
        account.findViewById(R.id.ll_invoice).performClick();
        // The invoice screen is built from the Intent the account screen actually fires, not one
        // made by hand.
        controller = Robolectric.buildActivity(InvoiceActivity2.class, shadowOf(account).getNextStartedActivity()).setup();
        InvoiceActivity2 activity = controller.get();
        // Returns once the first page has put at least one row in the list.
        StandInServer.idleUntil(() -> rows(activity) > 0);
        return activity;
    }

    private static ListView list(InvoiceActivity2 activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.refresh_invoice)).getRefreshableView();
    }

    private static int rows(InvoiceActivity2 activity) {
        ListView list = list(activity);
        // The pull-to-refresh list adds header and footer views to the adapter's count, so they
        // are subtracted; no adapter yet counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row as the list shows it, its check box clicked. */
    private static void check(InvoiceActivity2 activity, int position) {
        ListView list = list(activity);
        // getView builds a fresh row for the adapter position, shifted past the headers; the click
        // handler the adapter sets on its check box is what changes the selection and total.
        list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(R.id.img_check_box).performClick();
    }

    @Test
    public void selectsTwoOrdersAndApplyingClearsThem() {
        // 12.5 and 30 sum to the 42.50 expected after ticking both.
        String a = paidOrder(12.5, 1), b = paidOrder(30, 2);
        InvoiceActivity2 activity = open();
        assertEquals(2, rows(activity));
        assertEquals("(满" + server.billAmount + "包邮)", ((TextView) activity.findViewById(R.id.txt_kekai_jine)).getText().toString());
        TextView total = (TextView) activity.findViewById(R.id.txt_total_money);
        check(activity, 0);
        check(activity, 1);
        assertEquals("42.50", total.getText().toString());

        activity.findViewById(R.id.btn_next_to_kaipiao).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The total travels to the apply screen as the fapiao_jine extra.
        assertEquals("42.50", next.getStringExtra("fapiao_jine"));
        ApplyInvoiceActivity apply = Robolectric.buildActivity(ApplyInvoiceActivity.class, next).setup().get();
        ((EditText) apply.findViewById(R.id.edt_invoice_title)).setText("杭州某某科技有限公司");
        apply.findViewById(R.id.btn_apply_invoice).performClick();
        // Done when the apply screen closes and the invoice list, with no orders left, shows its
        // empty view.
        StandInServer.idleUntil(() -> apply.isFinishing()
                && activity.findViewById(R.id.ndv_invoice_nodata).getVisibility() == View.VISIBLE);

        assertEquals(Arrays.asList(a, b), server.invoices.get(0).orderIds);
        assertEquals("杭州某某科技有限公司", server.invoices.get(0).title);
        assertEquals(View.GONE, activity.findViewById(R.id.refresh_invoice).getVisibility());
        assertEquals("0.00", total.getText().toString());
        activity.findViewById(R.id.btn_next_to_kaipiao).performClick(); // nothing is left to apply for
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void comingBackClearsTheSelectionAndItsTotal() {
        paidOrder(12.5, 1);
        paidOrder(30, 2);
        InvoiceActivity2 activity = open();
        TextView total = (TextView) activity.findViewById(R.id.txt_total_money);
        activity.findViewById(R.id.img_select_all).performClick();
        assertEquals("42.50", total.getText().toString());
        controller.pause().stop().restart().start().resume(); // page one reloads
        // Reloading page one drops the earlier ticks, so the total goes back to 0.00.
        StandInServer.idleUntil(() -> "0.00".equals(total.getText().toString()));
        assertEquals("0.00", total.getText().toString());
        activity.findViewById(R.id.img_select_all).performClick();
        assertEquals("42.50", total.getText().toString());
    }

    /** The user's pull-up at the end of the list: down, a short pull, a long pull past the footer, up. */
    private static void pullUp(InvoiceActivity2 activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
        View refresh = activity.findViewById(R.id.refresh_invoice);
        long t = SystemClock.uptimeMillis();
        // Starts 20 px above the bottom edge, at the horizontal centre.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 20;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Every event shares the times t; the last move, 800 px above the start, goes well past
        // the footer's height before the release there.
        float[] ys = {y, y - 50, y - 60, y - 800, y - 800};
        for (int i = 0; i < actions.length; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x, ys[i], 0));
        }
    }

    @Test
    @Config(qualifiers = "h3000dp") // all rows on the screen, ready for the pull-up
    public void pullUpLoadsTheSecondPage() {
        // Eleven orders costing 10 to 20, one more than the ten rows the first page shows.
        for (int i = 0; i < 11; i++) paidOrder(10 + i, i);
        InvoiceActivity2 activity = open();
        assertEquals(10, rows(activity));
        PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(R.id.refresh_invoice);
        // The customer is kept so it can be put back after the failed load.
        StandInServer.Customer me = server.customers.remove(customerId); // the server answers a failure code
        pullUp(activity);
        // A failed page must still end the refreshing state and keep the list visible.
        StandInServer.idleUntil(() -> !refresh.isRefreshing());
        assertFalse(refresh.isRefreshing());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        server.customers.put(customerId, me);
        pullUp(activity);
        // With the customer back, the same pull-up adds the eleventh row.
        StandInServer.idleUntil(() -> rows(activity) == 11);
        assertEquals(11, rows(activity));
        controller.pause().stop().restart().start().resume(); // coming back shows page one afresh
        StandInServer.idleUntil(() -> rows(activity) == 10);
        assertEquals(10, rows(activity));
        pullUp(activity);
        StandInServer.idleUntil(() -> rows(activity) == 11);
        assertEquals(11, rows(activity));
        // A pull-up past the last order loads nothing, keeps 11 rows and shows the no-more toast.
        pullUp(activity);
        StandInServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无更多发票数据", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(activity));
    }
}
