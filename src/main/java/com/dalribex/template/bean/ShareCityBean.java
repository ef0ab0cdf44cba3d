/*
 * Mutable pair of a city id and a city name. Unlike the response beans it has setters, so code can
 * build one locally, and CityStore reads its id.
 */
package com.dalribex.template.bean;

/**
 * 当前服务城市
 */
public class ShareCityBean {

    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
