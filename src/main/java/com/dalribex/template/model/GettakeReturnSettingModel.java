/*
 * Defines the request for the time settings used when taking a car, returning it and returning it
 * at once. getApiPath supplies the path, and the parser from createParser reads the reply into a
 * GettakeReturnSettingBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GettakeReturnSettingBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：   租车  还车    立即还车   时间的设置
 */

public class GettakeReturnSettingModel extends AbstractStrPostModel {

    public GettakeReturnSettingModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/sysSetting/gettakeReturnSetting";
    }

    @Override
    public BaseParser createParser() {
        return new GettakeReturnSettingParser();
    }

    private class GettakeReturnSettingParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // parserData returns Object; cast it to GettakeReturnSettingBean.
            return getBean(data,GettakeReturnSettingBean.class);
        }
    }
}
