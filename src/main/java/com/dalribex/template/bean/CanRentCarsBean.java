/*
 * Rentable-vehicle response: a status code, a message and a list of vehicles, each with an id and
 * a position.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 可租车辆 /vehicle/canRentCarsNew
 */
public class CanRentCarsBean {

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
        private String id;
        /**
         * Coordinates are strings and must be parsed to double, e.g. Double.parseDouble("31.2"),
         * before building a LatLng.
         */
        private String latitude;
        private String longitude;

        public String getId() {
            return id;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
