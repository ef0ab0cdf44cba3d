/*
 * Coupon list response: a status code and, under data, a list of coupons, each with an id, a
 * usable flag and an amount.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponListBean {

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
             * isUse and couponMoney are strings; the amount must be parsed before any arithmetic,
             * e.g. "10" to 10.
             */
            private String isUse;//1:可用
            private String couponMoney;

            public String getId() {
                return id;
            }

            public String getIsUse() {
                return isUse;
            }

            public String getCouponMoney() {
                return couponMoney;
            }
        }
    }
}
