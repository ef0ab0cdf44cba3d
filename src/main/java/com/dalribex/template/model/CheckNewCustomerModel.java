/*
 * Binds the new-customer check to its API path. The constructor hands callback, mark and request
 * code to the superclass unchanged, and the parser from createParser maps the reply text to a
 * CheckNewCustomerBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CheckNewCustomerBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：检查是否是新用户
 */

public class CheckNewCustomerModel extends AbstractStrPostModel {

    public CheckNewCustomerModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customer/checkNewCustomer";
    }

    @Override
    public BaseParser createParser() {
        // A new parser instance is made on each call.
        return new CheckNewCustomerParser();
    }

    private class CheckNewCustomerParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,CheckNewCustomerBean.class);
        }
    }
}
