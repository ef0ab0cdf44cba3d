/*
 * Member-type response whose data is a bare int; a missing value reads as 0.
 */
package com.dalribex.template.bean;

/**
 * 会员类型
 */
public class MemberActionBean {

    private String code;
    private String message;
    private int data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getData() {
        return data;
    }
}
