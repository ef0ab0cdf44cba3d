/*
 * Return-area response: a status code, a message and a list of named return points with string
 * coordinates.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 还车区域（还车网点）
 */
public class GetReturnCarInfoParBean {

    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        /**
         * Coordinates are strings; parse them to double before building a map point.
         */
        private String latitude;
        private String longitude;

        public String getName() {
            return name;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
