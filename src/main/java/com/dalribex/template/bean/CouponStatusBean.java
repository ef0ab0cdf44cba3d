/*
 * Coupon-redeem response with only a status code and a message, both strings.
 */
package com.dalribex.template.bean;

/**
 * 兑换优惠券结果
 */
public class CouponStatusBean {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
