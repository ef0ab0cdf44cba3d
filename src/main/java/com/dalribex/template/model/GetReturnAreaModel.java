/*
 * Defines a return-area request whose replies createParser's parser reads into a
 * GetReturnCarInfoParBean through getBean. The constructor arguments go to the superclass
 * unchanged.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GetReturnCarInfoParBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class GetReturnAreaModel extends AbstractStrPostModel {

    public GetReturnAreaModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        // Same path as GetNavReturnPosModel; only the bean type the reply is read into differs.
        return "/carRental/navReturnPosition";
    }

    @Override
    public BaseParser createParser() {
        return new GetReturnAreaParser();
    }

    private class GetReturnAreaParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,GetReturnCarInfoParBean.class);
        }
    }
}
