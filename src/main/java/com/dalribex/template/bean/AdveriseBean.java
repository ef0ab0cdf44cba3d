/*
 * Advertisement response: a status code, a message and a nested list whose entries carry only an
 * Android image URL.
 */
package com.dalribex.template.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告 /advertisement/advertisementList
 */
public class AdveriseBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Entries are Serializable, so they can be passed in an Intent or Bundle; the enclosing
         * classes are not.
         */
        public static class ListBean implements Serializable {
            private String androidImgUrl;

            public String getAndroidImgUrl() {
                return androidImgUrl;
            }
        }
    }
}
