/*
 * Maps /customer/isCompanyCustomer to a parser that builds an IsCompanyBean from the reply string
 * via getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.IsCompanyBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * 是否企业用户
 */
public class IsCompanyModel extends AbstractStrPostModel {

    /**
     * mark holds the request parameters and requestCode identifies this reply in the shared
     * loadNetData of whichever screen issued it.
     */
    public IsCompanyModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customer/isCompanyCustomer";
    }

    @Override
    public BaseParser createParser() {
        return new IsCompanyParser();
    }

    private class IsCompanyParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, IsCompanyBean.class);
        }
    }
}
