/*
 * Read-only holder for an order payment response: a code, a message and a DataEntity that carries
 * the fields a client needs to start a payment. No class here has setters or a constructor that
 * takes values, so values arrive only by writing the fields directly.
 */
package com.dalribex.template.bean;

/**
 * 订单支付(余额、企业、微信、支付宝、银联)
 */
public class OrderPayMentBean {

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

    /**
     * Payload of the payment response. Every field is a String, and any field can be null when it
     * is absent.
     */
    public static class DataEntity {
        // 支付宝签名后的订单信息 / 微信签名
        private String sign;
        // 银联流水号
        private String tn;
        private String appid;
        private String noncestr;
        private String partnerid;
        private String prepayid;
        private String timestamp;
        /**
         * The field is named wx_package because package is a reserved word in Java and cannot be
         * used as a field name.
         */
        private String wx_package;
        /**
         * amount is kept as text, so callers must parse it before they do any arithmetic.
         */
        private String amount;
        private String orderId;
        private String orderSn;

        public String getSign() {
            return sign;
        }

        public String getTn() {
            return tn;
        }

        public String getAppid() {
            return appid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getWx_package() {
            return wx_package;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOrderSn() {
            return orderSn;
        }
    }
}
