/*
 * Shows the outcome of a payment and sends the user back to the main screen. start passes only the
 * success flag, onCreate picks the message from it, and the button returns to MainActivity2.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

/**
 * 支付结果：支付成功或未支付，返回首页
 */
public class EvrentalPaySucceedActivity extends BaseActivity {

    /**
     * Starts this screen from any context; only the success flag is put into the intent.
     */
    public static void start(Context context, boolean success, String orderId) {
        Intent intent = new Intent(context, EvrentalPaySucceedActivity.class);
        intent.putExtra("success", success);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evrental_pay_succeed);
        // A missing extra reads as false, so the unpaid text is shown.
        boolean success = getIntent().getBooleanExtra("success", false);
        ((TextView) findViewById(R.id.tv_pay_result)).setText(success ? "支付成功" : "支付失败，订单未支付");
        findViewById(R.id.btn_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvrentalPaySucceedActivity.this, MainActivity2.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity2 forward and removes
                // the activities above it, instead of stacking a new instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
