/*
 * Response that carries only a code and a message, for calls that return no payload.
 */
package com.dalribex.template.bean;

/**
 * 只有状态的应答
 */
public class StatusBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
