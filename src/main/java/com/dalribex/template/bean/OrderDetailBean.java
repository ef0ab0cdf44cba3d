/*
 * Order-detail response used for payment: data gives the order status, the personal and enterprise
 * prices, the order id and the vehicle id.
 */
package com.dalribex.template.bean;

/**
 * 订单详情(支付金额)
 */
public class OrderDetailBean {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String orderstatus;
        /**
         * Prices are strings; parse them before use, e.g. "25.80" to 25.8, and check for null when
         * a price is not sent.
         */
        private String orderprice;
        private String enterpriseOrderprice;
        private String id;
        private String vehicleid;

        public String getOrderstatus() {
            return orderstatus;
        }

        public String getOrderprice() {
            return orderprice;
        }

        public String getEnterpriseOrderprice() {
            return enterpriseOrderprice;
        }

        public String getId() {
            return id;
        }

        public String getVehicleid() {
            return vehicleid;
        }
    }
}
