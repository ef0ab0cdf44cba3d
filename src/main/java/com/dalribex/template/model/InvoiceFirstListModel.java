/*
 * Points at /customerInvoice/invoiceQuery and parses the reply as an InvoiceNewListBean, so the
 * bean name differs from the class name's "FirstList".
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.InvoiceNewListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：可开发票订单列表
 */

public class InvoiceFirstListModel extends AbstractStrPostModel {

    /**
     * The caller's RequestMap goes in as mark; its loadNetData must cast the result for this
     * requestCode to InvoiceNewListBean.
     */
    public InvoiceFirstListModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customerInvoice/invoiceQuery";
    }

    @Override
    public BaseParser createParser() {
        return new InvoiceFirstListParser();
    }

    private class InvoiceFirstListParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,InvoiceNewListBean.class);
        }
    }
}
