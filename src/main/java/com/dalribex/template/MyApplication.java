/*
 * Keeps app-wide values in static fields that any screen can read and write. When the process
 * starts, it initialises the request manager, then the user preferences, and then resets the
 * camera click state.
 */
package com.dalribex.template;

import android.app.Application;

import com.baidu.mapapi.model.LatLng;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.CameraUtils;

import java.util.List;

import commonlibrary.volley.RequestManager;

public class MyApplication extends Application {

    /**
     * These static fields start as null or false in each new process and are never saved, so they
     * are lost when the system kills and recreates the app.
     */
    public static String avatarUrl;          //头像
    public static LatLng myLatLng;           //首页定位的位置
    public static String cityName;           //定位城市
    public static LatLng currentLatLng;      //用车时用户的位置
    public static LatLng carLatLng;          //导航：车的经纬度
    public static LatLng userLatLng;         //导航：用户还车点的经纬度
    public static List<String> parkImageUrls; //网点全景图
    public static String guideFlag;          //已看过用户指南
    public static boolean needPayBond;       //需要缴纳押金
    public static boolean isRechargePay;     //微信支付是否为充值
    public static String payOrderId;         //微信支付的订单

    @Override
    public void onCreate() {
        super.onCreate();
        RequestManager.getInstance().init(this);
        UserPrefs.init(this);
        CameraUtils.resetClicks();
    }
}
