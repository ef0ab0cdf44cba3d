/*
 * Tests OrderPayActivity on an order that StandInServer holds as returned. setUp registers a
 * logged-in customer with a balance of 100, reserves an insured car, sets the charging start back
 * and returns the car at the last park. open launches the screen through OrderPayActivity.start
 * from a plain activity and waits until the price rows, balance, coupon label, cost and stored
 * total are all filled. Each test then picks a payment method, confirms, and reads the result from
 * the server's order and customer records or from the next started activity.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** 订单支付 (a returned order on the stand-in server, opened as MainActivity2 opens it for status 20/30). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    private StandInServer server;
    private String customerId;
    private String orderId;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        customerId = server.addCustomer("13800000001", "123456", 100);
        server.logIn(customerId);
        // Picks the first server car whose insurance list is not empty, so the bill gets an
        // insurance row; get() fails setup if there is none.
        String insured = server.cars.values().stream().filter(c -> !c.insurance.isEmpty()).findFirst().get().id;
        orderId = server.reserveCar(customerId, insured);
        // the car was used 36 minutes (18.00), driven 2 km (2.00) and returned, with its insurance (10.00)
        server.order(orderId).chargingStart = System.currentTimeMillis() - 36 * 60_000L + 30_000;
        StandInServer.Park[] parks = server.parks.values().toArray(new StandInServer.Park[0]);
        // Returns the car at the last park in the server's map.
        server.returnCar(orderId, parks[parks.length - 1].id);
    }

    @After
    public void tearDown() {
        // testResultStatus is set on the PayTask class itself, so it is reset after each test and
        // no Alipay outcome carries over.
        PayTask.testResultStatus = null;
        server.stop();
    }

    private OrderPayActivity open() {
        // A plain host activity calls start, and the intent it records is what builds the pay
        // screen, as a real caller would launch it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayActivity.start(home, orderId);
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final LinearLayout rows = (LinearLayout) activity.findViewById(R.id.ll_price_detail);
        final TextView balance = text(activity, R.id.txt_account_shengyue_moner);
        final TextView coupon = text(activity, R.id.txt_pay_use_youhui);
        // These fields are filled from separate answers, so all of them are awaited together.
        StandInServer.idleUntil(() -> rows.getChildCount() > 0 && balance.length() > 0 && coupon.length() > 0
                && text(activity, R.id.txt_cost_money).length() > 0 && !UserPrefs.getTotalPrice().isEmpty());
        return activity;
    }

    private static TextView text(Activity activity, int id) {
        return (TextView) activity.findViewById(id);
    }

    /** Clicks the view showing the text in the latest dialog. */
    private static void clickInDialog(String label) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
    }

    private static View find(View view, String label) {
        // Depth-first search of the view tree for a TextView whose text equals the label exactly;
        // returns null when nothing matches.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private Intent nextStarted(Activity activity) {
        // Waits with peek so the intent is not taken off the queue, then takes it.
        StandInServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheBillAndPaysByBalance() {
        OrderPayActivity activity = open();
        // 18.00 time fee + 2.00 mileage + 10.00 insurance = ¥30.00, shown both as the total and as
        // the cost.
        assertEquals("¥30.00", text(activity, R.id.tv_zongji).getText().toString());
        assertEquals("¥30.00", text(activity, R.id.txt_cost_money).getText().toString());
        assertEquals("¥100.00", text(activity, R.id.txt_account_shengyue_moner).getText().toString());
        View row = ((LinearLayout) activity.findViewById(R.id.ll_price_detail)).getChildAt(0);
        assertEquals("时长费", ((TextView) row.findViewById(R.id.tv_typeText)).getText().toString());
        assertEquals("暂无可用", text(activity, R.id.txt_pay_use_youhui).getText().toString());
        assertEquals("2", text(activity, R.id.tv_gongli_num).getText().toString());
        assertEquals("¥2.00", text(activity, R.id.tv_licheng_cost).getText().toString());
        LinearLayout insurance = (LinearLayout) activity.findViewById(R.id.ll_orderinsurance);
        assertEquals(1, insurance.getChildCount());
        assertEquals("不计免赔服务", ((TextView) insurance.getChildAt(0).findViewById(R.id.tv_libao)).getText().toString());
        assertEquals("¥10.00", ((TextView) insurance.getChildAt(0).findViewById(R.id.tv_libao_cost)).getText().toString());

        // Balance is used when no method is picked, and the confirm dialog must be accepted before
        // payment goes ahead.
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        clickInDialog("确定");
        Intent result = nextStarted(activity);

        assertEquals(EvrentalPaySucceedActivity.class.getName(), result.getComponent().getClassName());
        // The order moves to status 50, while a refused payment leaves it at 20; the balance goes
        // from 100 - 30 to 70.
        assertEquals(50, server.order(orderId).status);
        assertEquals(70, server.customer(customerId).balance, 0.001);
        Activity paid = Robolectric.buildActivity(EvrentalPaySucceedActivity.class, result).setup().get();
        assertEquals("支付成功", text(paid, R.id.tv_pay_result).getText().toString());
        paid.findViewById(R.id.btn_back_home).performClick();
        assertEquals(MainActivity2.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenCouponLowersTheAmountPaid() {
        // Gives this customer a coupon worth 10.00.
        StandInServer.Coupon coupon = server.addCoupon(customerId, 10);
        OrderPayActivity activity = open();
        assertEquals("可用1张", text(activity, R.id.txt_pay_use_youhui).getText().toString());

        activity.findViewById(R.id.ll_pay_use_youhui).performClick();
        Intent select = nextStarted(activity);
        Activity picker = Robolectric.buildActivity(CouponSelectActivity.class, select).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.layout_coupon);
        StandInServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        // Robolectric does not pass the picker's result back by itself, so it is handed to the pay
        // screen here.
        shadowOf(activity).receiveResult(select, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // 30.00 less the 10.00 coupon leaves ¥20.00, so the balance ends at 100 - 20 = 80.
        assertEquals("¥20.00", text(activity, R.id.txt_cost_money).getText().toString());
        assertEquals("¥10.00", text(activity, R.id.tv_youhui).getText().toString());
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        clickInDialog("确定");
        StandInServer.idleUntil(() -> server.order(orderId).status == 50);
        assertEquals(80, server.customer(customerId).balance, 0.001);
        assertTrue(coupon.used);
    }

    @Test
    public void companyMemberPaysByCompany() {
        server.customer(customerId).companyName = "测试企业";
        // Logs in again after setting the company name, so the session reflects it.
        server.logIn(customerId);
        OrderPayActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pay_use_qiye_huiyuan).getVisibility());
        activity.findViewById(R.id.img_pay_use_qiye_huiyuan).performClick();
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        clickInDialog("确定");
        StandInServer.idleUntil(() -> server.order(orderId).status == 50);
        // Company payment records paymentType 5 and leaves the balance at 100.
        assertEquals("5", server.order(orderId).paymentType);
        assertEquals(100, server.customer(customerId).balance, 0.001);
    }

    @Test
    public void shortBalanceIsRefused() {
        server.customer(customerId).balance = 5;
        OrderPayActivity activity = open();
        // A balance of 5 is below the 30.00 cost, so confirm shows the insufficient-balance dialog
        // and the order stays at status 20.
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您当前的账户余额不足，请选择其他方式进行支付") != null);
        assertEquals(20, server.order(orderId).status);

        Dialog refused = ShadowDialog.getLatestDialog();
        UserPrefs.saveRemainMoney(""); // no stored balance counts as none
        // The identity check makes sure a new dialog appeared and the earlier refusal is not being
        // matched again.
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != refused && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "您当前的账户余额不足，请选择其他方式进行支付") != null);
    }

    @Test
    public void answersWithoutCouponOrInsuranceListShowNone() {
        // The coupon list is missing from the server's answer and the car has no insurance list;
        // both must show as empty.
        server.couponListLeftOut = true;
        server.cars.get(server.order(orderId).carId).insurance = null;
        OrderPayActivity activity = open();
        assertEquals("暂无可用", text(activity, R.id.txt_pay_use_youhui).getText().toString());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_orderinsurance)).getChildCount());
    }

    @Test
    public void alipayAndWechatEndUnpaid() {
        OrderPayActivity activity = open();
        // With testResultStatus unset, Alipay ends on the result screen; the extra's default is
        // true, so the check needs success to be explicitly false.
        activity.findViewById(R.id.img_pay_use_zhifubao).performClick();
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        Intent result = nextStarted(activity);
        assertEquals(EvrentalPaySucceedActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(!result.getBooleanExtra("success", true));

        // WeChat takes the request built from the server's prepay answer, and never pays
        WXAPIFactory.lastRequest = null;
        activity.findViewById(R.id.img_pay_use_wexin).performClick();
        activity.findViewById(R.id.btn_cofirm_pay).performClick();
        StandInServer.idleUntil(() -> WXAPIFactory.lastRequest != null);
        PayReq req = (PayReq) WXAPIFactory.lastRequest;
        assertEquals("wx_standin", req.appId);
        assertEquals("1900000109", req.partnerId);
        // The prepay id starts with wx followed by the order id.
        assertTrue(req.prepayId.startsWith("wx" + orderId));
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(!req.nonceStr.isEmpty() && !req.sign.isEmpty() && !req.timeStamp.isEmpty());
        // After 300 ms with no server answer, the order must still be unpaid at status 20.
        StandInServer.idleUntil(() -> System.currentTimeMillis() - server.lastAnswerAt > 300);
        assertEquals(20, server.order(orderId).status);
    }
}
