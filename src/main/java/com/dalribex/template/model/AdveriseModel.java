/*
 * Maps the /advertisement/advertisementList endpoint to an inner parser whose parserData hands the
 * raw reply string to getBean with AdveriseBean.class, so the parsed result is an AdveriseBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.AdveriseBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * 广告列表
 */
public class AdveriseModel extends AbstractStrPostModel {

    /**
     * Callers pass their request parameters as mark and pick a requestCode that their loadNetData
     * uses to tell replies apart.
     */
    public AdveriseModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/advertisement/advertisementList";
    }

    @Override
    public BaseParser createParser() {
        return new AdveriseParser();
    }

    private class AdveriseParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data, AdveriseBean.class);
        }
    }
}
