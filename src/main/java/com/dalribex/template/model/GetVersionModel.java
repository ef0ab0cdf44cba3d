/*
 * Associates /version/channelClient with a parser that converts the reply string into a
 * GetVersionBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.GetVersionBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * Description：获取版本信息
 */

public class GetVersionModel extends AbstractStrPostModel {

    /**
     * mark carries the request parameters; the callback must cast the data it receives for this
     * requestCode to GetVersionBean, not another bean type.
     */
    public GetVersionModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/version/channelClient";
    }

    @Override
    public BaseParser createParser() {
        return new GetVersionParser();
    }

    private class GetVersionParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,GetVersionBean.class);
        }
    }
}
