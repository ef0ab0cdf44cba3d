/*
 * Requests /order/getOrderDetail and parses the reply as an OrderDetailBean;
 * SetOrderDetailNewModel uses the same path but parses into OrderDetailNewBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：订单详情
 */
public class OrderDetailModel extends AbstractStrPostModel {

    /**
     * mark carries the parameters; requestCode separates this reply from others handled by the
     * same callback.
     */
    public OrderDetailModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/getOrderDetail";
    }

    @Override
    public BaseParser createParser() {
        return new OrderDetailParser();
    }

    private class OrderDetailParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, OrderDetailBean.class);
        }
    }
}
