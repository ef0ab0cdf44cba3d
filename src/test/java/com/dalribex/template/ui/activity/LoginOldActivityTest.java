/*
 * Exercises LoginOldActivity's password login. setUp starts a StandInServer, points the app at it,
 * registers a customer with password 123456 and a balance of 0, then builds the activity. The
 * login helper moves the main looper on by two seconds before each attempt, fills in the phone and
 * password and clicks confirm. Tests then read toasts, UserPrefs and the next activity Robolectric
 * recorded as started.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dalribex.template.R;
import com.dalribex.template.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** 密码登录 (old theme) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginOldActivityTest {
    private static final String PHONE = "13900000002";

    private StandInServer server;
    private String customerId;
    private LoginOldActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start();
        StandInServer.pointApp(server);
        // The returned id is what a successful login has to leave in UserPrefs.
        customerId = server.addCustomer(PHONE, "123456", 0);
        activity = Robolectric.buildActivity(LoginOldActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String phone, String password) {
        // a user takes a moment between taps (taps within 1 s are ignored)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((EditText) activity.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.btn_login_confrim).performClick();
    }

    @Test
    public void passwordLogsInAndOpensHome() {
        // version info fetched once: hotline and cancel count stored
        StandInServer.idleUntil(() -> !UserPrefs.getVersionInfo().isEmpty());
        assertEquals(server.hotline, UserPrefs.getHotline());
        assertEquals(server.cancelOrderCount, UserPrefs.getCancelOrderCount());

        login(PHONE, "123456");
        // The login answer is asynchronous; the stored customer id matching the new customer marks
        // that it has been handled.
        StandInServer.idleUntil(() -> customerId.equals(UserPrefs.getCustomerId()));

        assertEquals(customerId, UserPrefs.getCustomerId());
        // A successful password login starts MainActivity2 next.
        assertEquals(MainActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPhoneOrPasswordDoNotLogInAndLinksOpenTheirScreens() {
        // The short phone is caught with a toast that is checked straight away, with no server
        // reply awaited.
        login("1390000", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A three-character password fails the length check and is also reported at once.
        login(PHONE, "123");
        assertEquals("密码长度为6-8位", ShadowToast.getTextOfLatestToast());
        // A password of the right length but the wrong value goes to the server, so its toast only
        // appears after idling.
        login(PHONE, "654321");
        StandInServer.idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("-1", UserPrefs.getCustomerId());

        // Another two-second wait, so the link tap is not dropped by the one-second tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.tv_login_findpwd).performClick();
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The title's right-hand button opens RegistActivity and, unlike the find-password link,
        // also finishes this screen.
        activity.findViewById(R.id.tv_title_right).performClick();
        assertEquals(RegistActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
