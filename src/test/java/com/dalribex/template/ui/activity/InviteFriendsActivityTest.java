/*
 * Logs a fresh customer in on a StandInServer, opens InviteFriendsActivity and checks that its
 * title, content and code lines use the invite code the server holds for that customer.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.dalribex.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** 邀请好友 as the drawer opens it shows the customer's invitation. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @Test
    public void showsTitleContentAndCode() {
        StandInServer server = StandInServer.start();
        StandInServer.pointApp(server);
        String customerId = server.addCustomer("13800000015", "123456", 0);
        server.logIn(customerId);
        InviteFriendsActivity activity = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.txt_invite_code);
        // The code arrives with the server's answer, so the test waits for the text view to fill.
        StandInServer.idleUntil(() -> code.length() > 0);
        String invite = server.customer(customerId).inviteCode;
        assertEquals("我的邀请码：" + invite, code.getText().toString());
        assertEquals("邀请好友，共享出行", ((TextView) activity.findViewById(R.id.txt_invite_title)).getText().toString());
        // The content embeds the same code in the middle of the sentence.
        assertEquals("我在用共享汽车，注册时填写我的邀请码" + invite + "，送你10元用车券",
                ((TextView) activity.findViewById(R.id.txt_invite_content)).getText().toString());
        server.stop();
    }
}
