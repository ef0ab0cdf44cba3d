/*
 * Empty nested classes with no fields or methods; they serve only as type names.
 */
package com.dalribex.template.bean;

/**
 * 地图车辆列表
 */
public class GetMapCarListBean {

    public static class DataBean {

        public static class ParkingListBean {
        }
    }
}
