/*
 * Ties the auto use-car-and-charging request to its path and reply type. The constructor hands
 * callback, mark and request code to the superclass unchanged, getApiPath names the path, and
 * createParser's parser turns the reply text into an AutoUseCarAndChargingBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AutoUseCarAndChargingBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class AutoUseCarAndChargingModel extends AbstractStrPostModel {

    public AutoUseCarAndChargingModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/order/autoUseCarAndCharging";
    }

    @Override
    public BaseParser createParser() {
        return new AutoUseCarAndChargingParser();
    }

    private class AutoUseCarAndChargingParser extends BaseParser {

        /**
         * parserData returns Object, so callers must cast the result to AutoUseCarAndChargingBean.
         */
        @Override
        public Object parserData(String data) {
            return getBean(data,AutoUseCarAndChargingBean.class);
        }
    }
}
