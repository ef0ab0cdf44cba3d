/*
 * Drives LoginActivity's two-step SMS login under Robolectric. Each test starts a fresh
 * StandInServer, points the app at it, builds the activity and looks up the phone-step and
 * code-step views. The helpers type into the phone view and click next, then run the main looper
 * through StandInServer.idleUntil until the code view turns visible, so every code-step action
 * needs toCodeStep to have run first. Results are checked on screen, in UserPrefs and in the
 * server's own records, and tearDown stops the server after each test.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.widget.CountdownButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import standin.StandInServer;

/** 短信验证码登录 (LoginPhoneView, then LoginVcView) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Eleven digits, so it passes the phone check; the code step is expected to show it grouped
     * 3-4-4.
     */
    private static final String PHONE = "13900000009";

    private StandInServer server;
    private LoginActivity activity;
    private View phoneView;
    private View vcView;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        // setup() takes the activity through create, start and resume, so both step views can be
        // found right away.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phoneView = activity.findViewById(R.id.lpv_phone);
        vcView = activity.findViewById(R.id.lvv_code);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void typePhoneAndNext(String phone) {
        ((EditText) phoneView.findViewById(R.id.et_phone)).setText(phone);
        phoneView.findViewById(R.id.btn_next).performClick();
    }

    private void toCodeStep() {
        typePhoneAndNext(PHONE);
        // The send-code answer arrives asynchronously, so the code view only appears after the
        // looper has handled it.
        StandInServer.idleUntil(() -> vcView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, vcView.getVisibility());
    }

    private void typeCode(String code) {
        ((EditText) vcView.findViewById(R.id.vcv)).setText(code);
    }

    @Test
    public void phoneThenSentCodeLogsInAndCloses() {
        toCodeStep();
        assertEquals("139 0000 0009", ((TextView) vcView.findViewById(R.id.tv_phone)).getText().toString());

        // Types the code the server recorded for this phone, so the check must pass; no button is
        // clicked, so setting the text alone has to start the login.
        typeCode(server.smsCode(PHONE));
        StandInServer.idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        // first login created the customer; its id is the stored session
        String id = server.customers.values().stream().filter(c -> PHONE.equals(c.mobile)).findFirst().get().id;
        assertEquals(id, UserPrefs.getCustomerId());
        assertEquals(PHONE, UserPrefs.getMobile());
        // the login screen also stored the server's hotline and cancel count (/version/channelClient)
        assertEquals(server.hotline, UserPrefs.getHotline());
        assertEquals(server.cancelOrderCount, UserPrefs.getCancelOrderCount());
    }

    @Test
    public void wrongPhoneAndWrongCodeShowTheirMessages() {
        // Seven digits are rejected on the phone step itself, and the message goes to that step's
        // own error text.
        typePhoneAndNext("1390000");
        TextView phoneError = (TextView) phoneView.findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, phoneError.getVisibility());
        assertEquals("请输入正确的手机号", phoneError.getText().toString());

        toCodeStep();
        // Picks whichever of 000000 and 111111 differs from the sent code, so the entered code is
        // wrong whatever the server generated.
        typeCode("000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        TextView codeError = (TextView) vcView.findViewById(R.id.tv_error);
        // Waits on the error text's length because the wrong-code reply comes back from the server
        // asynchronously.
        StandInServer.idleUntil(() -> codeError.length() > 0);
        assertEquals("验证码错误，请重新输入", codeError.getText().toString());
        assertFalse(activity.isFinishing());
        // The customer id is still -1, so the failed attempt stored no session.
        assertEquals("-1", UserPrefs.getCustomerId());

        // back to the phone step
        vcView.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, vcView.getVisibility());
    }

    @Test
    public void resendWaitsForTheCountdownThenSendsAnotherCode() throws Exception {
        toCodeStep();
        CountdownButton again = (CountdownButton) vcView.findViewById(R.id.tv_send_again);
        assertEquals("60s后重发", again.getText().toString());
        assertFalse(again.isEnabled());

        // the button's one-second ticks, 60 s of them
        Field f = CountdownButton.class.getDeclaredField("tickHandler");
        // tickHandler cannot be reached from outside CountdownButton, so reflection is used to
        // fire its ticks without waiting in real time.
        f.setAccessible(true);
        Handler ticks = (Handler) f.get(again);
        int n = 0;
        // Each message with what = 1 counts as one elapsed second, and the cap of 100 ends the
        // loop if the button never turns enabled again. At tick 30 either 30s or 31s is accepted,
        // which leaves one tick of slack in where the count starts.
        while (!again.isEnabled() && n < 100) {
            ticks.handleMessage(Message.obtain(ticks, 1));
            n++;
            if (n == 30) assertTrue(again.getText().toString().matches("3[01]s后重发"));
        }
        // Counting down from the 60s label takes at least sixty ticks before the button turns
        // enabled again.
        assertTrue(n >= 60);
        assertEquals("重新发送", again.getText().toString());

        // Clears the stored code, so the wait below can only pass if the resend made the server
        // record a new one.
        server.smsCodes.remove(PHONE);
        again.performClick();
        // The countdown restarts as soon as the button is clicked, before the server answers.
        assertEquals("60s后重发", again.getText().toString());
        assertFalse(again.isEnabled());
        StandInServer.idleUntil(() -> server.smsCode(PHONE) != null);
        assertNotNull(server.smsCode(PHONE));
    }
}
