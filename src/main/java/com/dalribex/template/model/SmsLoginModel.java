/*
 * Defines the SMS login request. getApiPath supplies the path, and the parser from createParser
 * turns the reply text into an SmsLoginedBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.SmsLoginedBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：登录
 */

public class SmsLoginModel extends AbstractStrPostModel {

    public SmsLoginModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customer/smsLogin";
    }

    @Override
    public BaseParser createParser() {
        return new SmsLoginParser();
    }

    /**
     * An inner parser, created fresh on each createParser call, that holds a reference to this
     * model.
     */
    private class SmsLoginParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,SmsLoginedBean.class);
        }
    }
}
