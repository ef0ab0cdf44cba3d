/*
 * Request model for the account balance. It gives the base class the path /sysSetting/rechargeInfo
 * and a parser that turns the response text into a RechargeBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.RechargeBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：账户余额
 */
public class AccountInfoModel extends AbstractStrPostModel {

    public AccountInfoModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/sysSetting/rechargeInfo";
    }

    @Override
    public BaseParser createParser() {
        return new AccountInfoParser();
    }

    /**
     * An inner, non-static class, so each parser holds a reference to its model.
     */
    private class AccountInfoParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, RechargeBean.class);
        }
    }
}
