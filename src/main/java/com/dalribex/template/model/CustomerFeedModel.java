/*
 * Defines the customer feedback request. Its path comes from getApiPath, and the parser from
 * createParser reads the reply into a StatusBean, the same reply type used by DoOpBleModel and
 * UserCarPhotoModel.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：客户反馈
 */

public class CustomerFeedModel extends AbstractStrPostModel {

    public CustomerFeedModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customerFaultFeed/appearCustomerFaultFeed";
    }

    @Override
    public BaseParser createParser() {
        return new CustomerFeedParser();
    }

    private class CustomerFeedParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // The result is returned as Object; cast it to StatusBean.
            return getBean(data,StatusBean.class);
        }
    }
}
