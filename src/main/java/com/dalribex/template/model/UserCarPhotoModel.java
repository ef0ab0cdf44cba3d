/*
 * Defines the request under the take/return vehicle image path. getApiPath supplies that path, and
 * createParser's parser reads the reply into a StatusBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class UserCarPhotoModel extends AbstractStrPostModel {

    public UserCarPhotoModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/takeReturnVehicleImg";
    }

    @Override
    public BaseParser createParser() {
        return new UserCarPhotoParser();
    }

    private class UserCarPhotoParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // The result comes back as Object; cast it to StatusBean to read it.
            return getBean(data, StatusBean.class);
        }
    }
}
