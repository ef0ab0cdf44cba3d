/*
 * Requests /city/gpsCity and turns the reply into a GpsCityBean, the inner parser doing nothing
 * beyond calling getBean with that class.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GpsCityBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * 根据经纬度获取城市
 */
public class GpsModel extends AbstractStrPostModel {

    /**
     * Pass parameters as mark and a requestCode that the callback's loadNetData uses to separate
     * this reply from others.
     */
    public GpsModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/city/gpsCity";
    }

    @Override
    public BaseParser createParser() {
        return new GpsParser();
    }

    private class GpsParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, GpsCityBean.class);
        }
    }
}
