/*
 * Version response whose data holds the customer hotline and a cancel-order count, both as
 * strings.
 */
package com.dalribex.template.bean;

/**
 * 版本信息
 */
public class GetVersionBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String customerHotline;
        /**
         * cancelOrderCount is a string; parse it, e.g. with Integer.parseInt("3"), before
         * comparing counts.
         */
        private String cancelOrderCount;

        public String getCustomerHotline() {
            return customerHotline;
        }

        public String getCancelOrderCount() {
            return cancelOrderCount;
        }
    }
}
