/*
 * Response for invoice-eligible orders, nested three deep. data holds invoiceList groups, and each
 * group holds a list of orders with id, cost, month, car model, plate and two date strings.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 可开发票的订单，按月分组
 */
public class InvoiceNewListBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Reach an order with getData().getInvoiceList().get(i).getList().get(j); any level stays
         * null if absent, so check every step.
         */
        private List<InvoiceListBean> invoiceList;

        public List<InvoiceListBean> getInvoiceList() {
            return invoiceList;
        }

        public static class InvoiceListBean {
            private List<ListBean> list;

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String orderId;
                /**
                 * orderCost is a primitive double, so a missing cost reads as 0.0, not null; month
                 * and the dates stay strings.
                 */
                private double orderCost;
                private String month;
                private String modelName;
                private String plateNumber;
                private String chargingStartDate;
                private String paymentDate;

                public String getOrderId() {
                    return orderId;
                }

                public double getOrderCost() {
                    return orderCost;
                }

                public String getMonth() {
                    return month;
                }

                public String getModelName() {
                    return modelName;
                }

                public String getPlateNumber() {
                    return plateNumber;
                }

                public String getChargingStartDate() {
                    return chargingStartDate;
                }

                public String getPaymentDate() {
                    return paymentDate;
                }
            }
        }
    }
}
