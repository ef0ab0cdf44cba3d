/*
 * Account balance response: a code plus a DataBean that holds the remaining money and a bill
 * amount. Both amounts are strings, so callers parse them before doing arithmetic.
 */
package com.dalribex.template.bean;

/**
 * 账户余额
 */
public class RechargeBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String remainMoney;
        private String billAmount;

        public String getRemainMoney() {
            return remainMoney;
        }

        public String getBillAmount() {
            return billAmount;
        }
    }
}
