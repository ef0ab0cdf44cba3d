/*
 * Calls /carRental/findParksByLnglat and parses the reply into an OpenParkBean, so the result is a
 * park-list bean despite the class name mentioning cars.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OpenParkBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * 附近推荐网点
 */
public class GetRecomondCarListModel extends AbstractStrPostModel {

    /**
     * Callers give the parameters as mark and a requestCode their loadNetData uses to recognise
     * this reply before casting it to OpenParkBean.
     */
    public GetRecomondCarListModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/carRental/findParksByLnglat";
    }

    @Override
    public BaseParser createParser() {
        return new GetRecomondCarListParser();
    }

    private class GetRecomondCarListParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, OpenParkBean.class);
        }
    }
}
