/*
 * Sends to /customer/login and parses the reply into a LoginedBean, the type UserPrefs.saveLogin
 * accepts to keep the id and mobile.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.LoginedBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：登录
 */

public class LoginModel extends AbstractStrPostModel {

    /**
     * Pass the login parameters as mark; requestCode marks the reply so loadNetData can cast it to
     * LoginedBean.
     */
    public LoginModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customer/login";
    }

    @Override
    public BaseParser createParser() {
        return new LoginParser();
    }

    private class LoginParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,LoginedBean.class);
        }
    }
}
