/*
 * Targets /order/getOrderList and converts the reply string into an OrderBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class OrderModel extends AbstractStrPostModel {

    /**
     * The caller's parameters go in as mark and its requestCode lets loadNetData cast the result
     * to OrderBean.
     */
    public OrderModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/getOrderList";
    }

    @Override
    public BaseParser createParser() {
        return new OrderParser();
    }

    private class OrderParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,OrderBean.class);
        }
    }
}
