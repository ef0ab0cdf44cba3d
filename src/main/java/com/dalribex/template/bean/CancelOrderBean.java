/*
 * Cancel-order response: a status code, a message and, in data, the resulting order state and
 * whether money is still owed.
 */
package com.dalribex.template.bean;

/**
 * 取消订单
 */
public class CancelOrderBean {

    private String code;
    private String message;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Both flags are strings, so compare them with equals, not ==.
         */
        private String orderState;
        private String isCharge;//1:有未支付金额

        public String getOrderState() {
            return orderState;
        }

        public String getIsCharge() {
            return isCharge;
        }
    }
}
