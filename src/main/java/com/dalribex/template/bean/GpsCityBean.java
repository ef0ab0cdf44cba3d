/*
 * City-lookup response: the city found for a coordinate, with its id and display name.
 */
package com.dalribex.template.bean;

/**
 * 根据经纬度获取城市 /city/gpsCity
 */
public class GpsCityBean {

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
        /**
         * data stays null if the response lacks it, so check it before reading id or showname.
         */
        private String id;
        private String showname;

        public String getId() {
            return id;
        }

        public String getShowname() {
            return showname;
        }
    }
}
