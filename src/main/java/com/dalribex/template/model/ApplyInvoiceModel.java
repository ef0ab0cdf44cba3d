/*
 * Pairs the /customerInvoice/applyInvoice endpoint with a parser that converts the reply text into
 * a StatusBean via getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.StatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：申请开发票
 */

public class ApplyInvoiceModel extends AbstractStrPostModel {

    /**
     * ApplyInvoiceActivity passes its signed RequestMap as mark and its layout id as requestCode,
     * then reads the StatusBean's code and message in loadNetData.
     */
    public ApplyInvoiceModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customerInvoice/applyInvoice";
    }

    @Override
    public BaseParser createParser() {
        return new ApplyInvoiceParser();
    }

    private class ApplyInvoiceParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,StatusBean.class);
        }
    }
}
