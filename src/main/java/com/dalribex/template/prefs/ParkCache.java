/*
 * Keeps the latest park-list reply as a static JSON string in memory and parses it with Gson again
 * on every getParks call, so each caller gets a newly built list and nothing survives a process
 * restart.
 */
package com.dalribex.template.prefs;

import android.text.TextUtils;

import com.dalribex.template.bean.FindParkinglotNewBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前城市网点缓存（/carRental/findParkinglotNew 的应答）
 */
public class ParkCache {

    private static String parkJson = "";

    public static void saveParkJson(String json) {
        parkJson = json;
    }

    public static List<FindParkinglotNewBean.DataBean> getParks() {
        // Before any save, or after saving null or "", this returns an empty list without parsing.
        if (TextUtils.isEmpty(parkJson)) {
            return new ArrayList<>();
        }
        FindParkinglotNewBean bean = new Gson().fromJson(parkJson, FindParkinglotNewBean.class);
        // A reply without data also yields an empty list, never null.
        return bean.getData() != null ? bean.getData() : new ArrayList<FindParkinglotNewBean.DataBean>();
    }
}
