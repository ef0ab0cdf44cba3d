/*
 * Company-check response: data tells whether the user is a company customer and gives the company
 * name.
 */
package com.dalribex.template.bean;

/**
 * 是否企业用户 /customer/isCompanyCustomer
 */
public class IsCompanyBean {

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
         * isCompanyCustomer is a string flag, not a boolean, so it must be compared as text.
         */
        private String isCompanyCustomer;
        private String companyName;

        public String getIsCompanyCustomer() {
            return isCompanyCustomer;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
