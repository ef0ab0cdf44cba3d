/*
 * Defines the navigation position request. getApiPath gives the path, and createParser's parser
 * converts the reply text into a NavPositionBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.NavPositionBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class GetNavPositionModel extends AbstractStrPostModel {

    public GetNavPositionModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        // This path differs from the return-position path that GetNavReturnPosModel and
        // GetReturnAreaModel both use.
        return "/carRental/navPosition";
    }

    @Override
    public BaseParser createParser() {
        return new GetNavPositionParser();
    }

    private class GetNavPositionParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,NavPositionBean.class);
        }
    }
}
