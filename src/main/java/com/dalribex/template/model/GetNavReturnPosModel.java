/*
 * Defines the request that looks up where to return a car. getApiPath gives its path, and the
 * parser maps the reply to a ReturnCarBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ReturnCarBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：  寻找还车位置
 */

public class GetNavReturnPosModel extends AbstractStrPostModel {

    public GetNavReturnPosModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        // GetReturnAreaModel uses this same path but parses the reply into
        // GetReturnCarInfoParBean.
        return "/carRental/navReturnPosition";
    }

    @Override
    public BaseParser createParser() {
        return new GetNavReturnPosParser();
    }

    private class GetNavReturnPosParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,ReturnCarBean.class);
        }
    }
}
