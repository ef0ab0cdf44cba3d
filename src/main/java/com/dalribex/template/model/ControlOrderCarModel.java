/*
 * Targets the /operation/lock endpoint and reads its reply as a ControlOrderCarBean, with the
 * inner parser delegating the conversion to getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.ControlOrderCarBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class ControlOrderCarModel extends AbstractStrPostModel {

    /**
     * The caller supplies the parameters as mark and a requestCode that its loadNetData checks
     * before casting the result to ControlOrderCarBean.
     */
    public ControlOrderCarModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/operation/lock";
    }

    @Override
    public BaseParser createParser() {
        return new ControlOrderCarParser();
    }

    private class ControlOrderCarParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,ControlOrderCarBean.class);
        }
    }
}
