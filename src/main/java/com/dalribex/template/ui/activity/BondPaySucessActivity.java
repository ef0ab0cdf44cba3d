/*
 * Shows the screen that follows a bond payment. It clears the global MyApplication.needPayBond
 * flag, fills in the thank-you text with the app alias string, and closes when tv_know is tapped.
 * It registers with AppManager in onCreate and calls popActivity in onDestroy, so those two calls
 * stay paired.
 */
package com.dalribex.template.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalribex.template.MyApplication;
import com.dalribex.template.R;
import com.spi.library.util.AppManager;

public class BondPaySucessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_member_pay_sucess);
        // Cleared in onCreate, so the flag is reset even if the user leaves without tapping
        // tv_know.
        MyApplication.needPayBond = false;
        AppManager.getInstance().addActivity(this);
        TextView textView = (TextView) findViewById(R.id.text_pay_success);
        textView.setText(" 谢谢！您是" + getResources().getString(R.string.app_name_alias) + "的会员啦！\n现在就下单租车使用我们的服务吧！");

        findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivity();
    }
}
