/*
 * Settings response telling whether photos are required at pickup and at return.
 */
package com.dalribex.template.bean;

/**
 * 取车/还车是否拍照的设置
 */
public class GettakeReturnSettingBean {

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
        /**
         * Compare the flags as "1".equals(flag), so a null flag counts as not 1 instead of
         * throwing.
         */
        private String iftakeImg;//取车是否拍照 1:是 0:否
        private String ifreturnImg;//还车是否拍照 1:是 0:否

        public String getIftakeImg() {
            return iftakeImg;
        }

        public String getIfreturnImg() {
            return ifreturnImg;
        }
    }
}
