/*
 * Defines the coupon history request: getApiPath names its path, and createParser supplies a
 * parser that turns the reply text into a CouponListBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class CouponHistoryListModel extends AbstractStrPostModel {

    public CouponHistoryListModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/coupon/historyCoupon";
    }

    @Override
    public BaseParser createParser() {
        return new CouponHistoryListParser();
    }

    /**
     * An inner class, not a static one, so each parser keeps a reference to the model that made
     * it.
     */
    private class CouponHistoryListParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,CouponListBean.class);
        }
    }
}
