/*
 * Response that holds a code and a list of price log entries. It reuses the nested PriceLogEntity
 * type from OrderBean instead of declaring its own.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 订单详细消费
 */
public class PriceDetailBean {

    private String code;
    private List<OrderBean.DataEntity.ListEntity.PriceLogEntity> data;

    public String getCode() {
        return code;
    }

    public List<OrderBean.DataEntity.ListEntity.PriceLogEntity> getData() {
        return data;
    }
}
