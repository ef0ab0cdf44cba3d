/*
 * Defines the request for cars that can be rented. The superclass receives callback, mark and
 * request code, getApiPath names the path, and the parser reads the reply into a CanRentCarsBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CanRentCarsBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：获取可租车辆
 */

public class GetCanRentCarsModel extends AbstractStrPostModel {

    public GetCanRentCarsModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/vehicle/canRentCarsNew";
    }

    @Override
    public BaseParser createParser() {
        return new GetCanRentCarsParser();
    }

    private class GetCanRentCarsParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // Cast the returned Object to CanRentCarsBean.
            return getBean(data,CanRentCarsBean.class);
        }
    }
}
