/*
 * Order-list response: data holds a list of orders, each with an id and a status string, plus a
 * nested type for billing lines.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 订单列表 /order/getOrderList
 */
public class OrderBean {

    private String code;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<ListEntity> list;

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity {
            private String id;
            /**
             * orderstatus is a string such as "10"; compare it with equals or parse it, since ==
             * on strings checks identity, not content.
             */
            private String orderstatus;//0预约 10用车中 20还车 30待支付

            public String getId() {
                return id;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            /** 计费明细 /order/getPriceDetail */
            public static class PriceLogEntity {
                /**
                 * Each billing line gives a type code, its display text and an amount, all as
                 * strings, e.g. money "12.00".
                 */
                private String type;
                private String typeText;
                private String money;

                public String getType() {
                    return type;
                }

                public String getTypeText() {
                    return typeText;
                }

                public String getMoney() {
                    return money;
                }
            }
        }
    }
}
