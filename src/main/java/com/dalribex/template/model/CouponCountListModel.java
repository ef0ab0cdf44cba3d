/*
 * Binds /coupon/listV230 to a parser that turns the reply into a CouponListBean, the same bean
 * type CouponActivity casts its history-list reply to.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponListBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：可用优惠券
 */
public class CouponCountListModel extends AbstractStrPostModel {

    /**
     * mark takes the request parameters; pick a requestCode distinct from any other request
     * sharing the same callback so loadNetData casts correctly.
     */
    public CouponCountListModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/coupon/listV230";
    }

    @Override
    public BaseParser createParser() {
        return new CouponCountListParser();
    }

    private class CouponCountListParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, CouponListBean.class);
        }
    }
}
