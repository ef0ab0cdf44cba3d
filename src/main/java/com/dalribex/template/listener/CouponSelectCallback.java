/*
 * Callback that receives the result of coupon selection as three strings: the selection, the
 * coupon text and the coupon id.
 */
package com.dalribex.template.listener;

/**
 * 选择优惠券回调
 */
public interface CouponSelectCallback {

    // 使用优惠券后的支付金额, 或 "不使用优惠券"
    void setCouponSelection(String messageValue);

    void setCouponText(String getCouponText);

    void setCouponId(String getCouponId);
}
