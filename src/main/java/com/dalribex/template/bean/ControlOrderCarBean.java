/*
 * Car-control response: a status code, a message and a string flag in data telling whether the
 * order has already ended or been cancelled.
 */
package com.dalribex.template.bean;

/**
 * 控车指令结果
 */
public class ControlOrderCarBean {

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

    public static class DataEntity {
        private String orderFinish;//1:订单已结束或已取消

        public String getOrderFinish() {
            return orderFinish;
        }
    }
}
