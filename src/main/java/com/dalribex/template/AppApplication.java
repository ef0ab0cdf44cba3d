/*
 * At application start-up, after the parent onCreate runs, writes the static AppConfig values for
 * debug mode, request base address and app id.
 */
package com.dalribex.template;

import android.util.Log;

import com.spi.library.AppConfig;

public class AppApplication extends MyApplication {


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AppApplication","AppApplication.onCreate. debug=false");
        AppConfig.debug = false;
        AppConfig.baseUrl = "https://api.carshare.example"; //请求网络地址
        AppConfig.wxAppId = "YOUR_WECHAT_APP_ID";  //微信APPid
    }
}
