/*
 * Response carrying only a status code and a message, both strings, for the new-customer check.
 */
package com.dalribex.template.bean;

/**
 * 检查是否是新用户（同时发送验证码）的应答
 */
public class CheckNewCustomerBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
