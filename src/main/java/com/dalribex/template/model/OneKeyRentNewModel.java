/*
 * Defines the order-now rental request. Its path comes from getApiPath, and createParser's parser
 * reads the reply into a GetCanCarListBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GetCanCarListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：立即下单
 */

public class OneKeyRentNewModel extends AbstractStrPostModel {

    public OneKeyRentNewModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/vehicle/oneKeyRentNew";
    }

    @Override
    public BaseParser createParser() {
        return new OneKeyRentNewParser();
    }

    private class OneKeyRentNewParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // Callers cast the Object returned here to GetCanCarListBean, the type this reply is
            // read into.
            return getBean(data,GetCanCarListBean.class);
        }
    }
}
