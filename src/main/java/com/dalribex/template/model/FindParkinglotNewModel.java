/*
 * Defines the parking lot lookup request. getApiPath gives its path, and the parser built by
 * createParser maps the reply text to a FindParkinglotNewBean through getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.FindParkinglotNewBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class FindParkinglotNewModel extends AbstractStrPostModel {

    public FindParkinglotNewModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/carRental/findParkinglotNew";
    }

    @Override
    public BaseParser createParser() {
        return new FindParkinglotNewParser();
    }

    /**
     * A private inner parser; each createParser call creates a fresh one.
     */
    private class FindParkinglotNewParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,FindParkinglotNewBean.class);
        }
    }
}
