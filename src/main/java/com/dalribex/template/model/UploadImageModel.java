/*
 * Binds /upload/uploadImage to a parser that converts the reply into an UploaderImageBean through
 * getBean.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.UploaderImageBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

public class UploadImageModel extends AbstractStrPostModel {

    /**
     * The caller supplies parameters as mark and a requestCode its loadNetData checks before
     * casting the result to UploaderImageBean.
     */
    public UploadImageModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/upload/uploadImage";
    }

    @Override
    public BaseParser createParser() {
        return new UploadImageParser();
    }

    private class UploadImageParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            return getBean(data,UploaderImageBean.class);
        }
    }
}
