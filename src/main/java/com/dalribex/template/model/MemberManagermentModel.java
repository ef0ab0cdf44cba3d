/*
 * Calls /customer/findUser and reads the reply as a MemberUserInfoBean, the inner parser simply
 * forwarding the string to getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.MemberUserInfoBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class MemberManagermentModel extends AbstractStrPostModel {

    /**
     * The caller provides parameters as mark and a requestCode that its loadNetData checks before
     * treating the result as MemberUserInfoBean.
     */
    public MemberManagermentModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customer/findUser";
    }

    @Override
    public BaseParser createParser() {
        return new MemberManagermentParser();
    }

    private class MemberManagermentParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,MemberUserInfoBean.class);
        }
    }
}
