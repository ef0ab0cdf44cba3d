/*
 * Runs BondPaySucessActivity through its full start, checks the exact thanks text including its
 * leading space and line break, and checks that tapping tv_know finishes it.
 */
package com.dalribex.template.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalribex.template.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 会员缴费成功页 shows its thanks and "知道了" closes it. */
@RunWith(RobolectricTestRunner.class)
public class BondPaySucessActivityTest {

    @Test
    public void showsThanksAndKnowCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // registered in the manifest
        assertNotNull(app.getPackageManager().resolveActivity(new Intent(app, BondPaySucessActivity.class), 0));
        // setup runs create, start and resume, so the views exist and are filled.
        BondPaySucessActivity activity = Robolectric.buildActivity(BondPaySucessActivity.class).setup().get();
        assertEquals(" 谢谢！您是分时租车的会员啦！\n现在就下单租车使用我们的服务吧！",
                ((TextView) activity.findViewById(R.id.text_pay_success)).getText().toString());
        activity.findViewById(R.id.tv_know).performClick();
        // isFinishing is true once finish has been called, before destruction.
        assertTrue(activity.isFinishing());
    }
}
