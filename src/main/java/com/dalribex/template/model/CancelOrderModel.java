/*
 * Sends to /order/orderCancel and turns the reply string into a CancelOrderBean through the inner
 * parser's getBean call.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CancelOrderBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class CancelOrderModel extends AbstractStrPostModel {

    /**
     * mark carries the request parameters; requestCode lets the callback's loadNetData tell this
     * reply apart from other requests it issued.
     */
    public CancelOrderModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/orderCancel";
    }

    @Override
    public BaseParser createParser() {
        return new CancelOrderParser();
    }

    private class CancelOrderParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,CancelOrderBean.class);
        }
    }
}
