/*
 * Process-wide singleton that resolves the current city id, preferring a given ShareCityBean and
 * otherwise using the id saved in UserPrefs.
 */
package com.dalribex.template.city;

import com.dalribex.template.bean.ShareCityBean;
import com.dalribex.template.prefs.UserPrefs;

/**
 * 当前服务城市
 */
public class CityStore {

    private static final CityStore instance = new CityStore();

    public static CityStore getInstance() {
        return instance;
    }

    /** 城市id：未取到城市时用上次保存的城市 */
    public String getCityId(ShareCityBean shareCity) {
        // Only a null bean triggers the fallback. A bean whose id is null still returns null.
        if (shareCity != null) {
            return shareCity.getCityId();
        }
        return UserPrefs.getCityId();
    }
}
