/*
 * Opens a WebView on the URL passed by start in the "url" extra.
 */
package com.dalribex.template.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;

/**
 * 网页：显示传入的 url
 */
public class WebActivity extends BaseActivity {

    /**
     * The caller supplies the full URL; LoginActivity, for example, passes the base URL plus
     * "/agreement.html".
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ((WebView) findViewById(R.id.web_view)).loadUrl(getIntent().getStringExtra("url"));
    }
}
