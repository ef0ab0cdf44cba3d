/*
 * Uses /consumption/doPayment4Ent but parses into OrderPayMentBean, the same type as
 * OrderPayMentModel, so both payment replies can be read the same way.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.OrderPayMentBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：企业账户支付
 */
public class PayCompanyModel extends AbstractStrPostModel {

    /**
     * mark holds the request parameters; requestCode tells this reply apart from an
     * OrderPayMentModel reply of the same bean type.
     */
    public PayCompanyModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/consumption/doPayment4Ent";
    }

    @Override
    public BaseParser createParser() {
        return new PayCompanyParser();
    }

    private class PayCompanyParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, OrderPayMentBean.class);
        }
    }
}
