/*
 * Defines an exchange request under the coupon path. getApiPath supplies the path, and
 * createParser's parser converts the reply into a CouponStatusBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.CouponStatusBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class ExchangeWithoutCouponModel extends AbstractStrPostModel {

    public ExchangeWithoutCouponModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/coupon/exchageWithoutCoupon";
    }

    @Override
    public BaseParser createParser() {
        return new ExchangeWithoutCouponParser();
    }

    private class ExchangeWithoutCouponParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // parserData hands back Object, so the caller casts it to CouponStatusBean before
            // reading it.
            return getBean(data,CouponStatusBean.class);
        }
    }
}
