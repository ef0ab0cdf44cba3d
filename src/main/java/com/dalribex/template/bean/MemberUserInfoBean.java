/*
 * Member-info response: data holds avatar path, phone, unread message count, member type, company
 * flag, approval state, account and balance.
 */
package com.dalribex.template.bean;

/**
 * 会员信息 /customer/findUser
 */
public class MemberUserInfoBean {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Field names here are lower case, e.g. imgpath and identityapprove, unlike imgPath and
         * identityApprove in LoginedBean.
         */
        private String imgpath;
        private String mobile;
        private String messagesize;//未读消息数
        /**
         * memberType is an int and reads as 0 when absent. The unread count and balance are
         * strings that need parsing, e.g. "12.50" to 12.5.
         */
        private int memberType;
        private String isCompany;
        private String identityapprove;//0未认证 1已认证 2认证驳回 3认证中
        private String account;
        private String remainmoney;//余额

        public String getImgpath() {
            return imgpath;
        }

        public String getMobile() {
            return mobile;
        }

        public String getMessagesize() {
            return messagesize;
        }

        public int getMemberType() {
            return memberType;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public String getIdentityapprove() {
            return identityapprove;
        }

        public String getAccount() {
            return account;
        }

        public String getRemainmoney() {
            return remainmoney;
        }
    }
}
