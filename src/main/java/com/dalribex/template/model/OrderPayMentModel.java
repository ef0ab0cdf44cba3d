/*
 * Posts to /consumption/doPayment and parses the reply as an OrderPayMentBean, the same bean type
 * PayCompanyModel produces for its endpoint.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：订单支付
 */
public class OrderPayMentModel extends AbstractStrPostModel {

    /**
     * Pass the payment parameters as mark; pick a requestCode that differs from PayCompanyModel's
     * when one callback handles both.
     */
    public OrderPayMentModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/consumption/doPayment";
    }

    @Override
    public BaseParser createParser() {
        return new OrderPayMentParser();
    }

    private class OrderPayMentParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, OrderPayMentBean.class);
        }
    }
}
