/*
 * Calls /order/getOrderDetail, the same path as OrderDetailModel, but parses the reply into
 * OrderDetailNewBean instead, so the two models give different bean types for one endpoint.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderDetailNewBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：订单详情
 */
public class SetOrderDetailNewModel extends AbstractStrPostModel {

    /**
     * mark carries the parameters; requestCode must identify this reply as OrderDetailNewBean, not
     * OrderDetailBean.
     */
    public SetOrderDetailNewModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/getOrderDetail";
    }

    @Override
    public BaseParser createParser() {
        return new SetOrderDetailNewParser();
    }

    private class SetOrderDetailNewParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, OrderDetailNewBean.class);
        }
    }
}
