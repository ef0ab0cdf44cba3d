package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 站内信
 */
public class WebsiteLetterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
