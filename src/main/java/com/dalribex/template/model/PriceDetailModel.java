/*
 * Requests /order/getPriceDetail and turns the reply string into a PriceDetailBean via the inner
 * parser's getBean call.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.PriceDetailBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：订单详细消费
 */
public class PriceDetailModel extends AbstractStrPostModel {

    /**
     * The caller passes parameters as mark and a requestCode that its loadNetData uses before
     * casting the result to PriceDetailBean.
     */
    public PriceDetailModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/getPriceDetail";
    }

    @Override
    public BaseParser createParser() {
        return new PriceDetailParser();
    }

    private class PriceDetailParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, PriceDetailBean.class);
        }
    }
}
