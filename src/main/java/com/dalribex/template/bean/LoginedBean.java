/*
 * Login response: a status code, a message and the user's id, phone number, gender, company flag,
 * identity-approval state and avatar path.
 */
package com.dalribex.template.bean;

/**
 * 登录应答
 */
public class LoginedBean {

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

    /**
     * Every field here is a String, including flags such as isCompany and identityApprove, so
     * compare them as text with equals.
     */
    public static class DataBean {
        private String id;
        private String mobile;
        private String gender;
        private String isCompany;
        private String identityApprove;
        private String imgPath;

        public String getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getGender() {
            return gender;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public String getIdentityApprove() {
            return identityApprove;
        }

        public String getImgPath() {
            return imgPath;
        }
    }
}
