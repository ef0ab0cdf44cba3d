/*
 * Nearby-park response: a list of parks with id, name, position text, available vehicle count and
 * coordinates. ParkListAdapter shows the name, position and count of each park.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 附近推荐网点 /carRental/findParksByLnglat
 */
public class OpenParkBean {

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
        private String name;
        private String position;
        /**
         * vehicleNum is a string and is shown as received; parse it before comparing, e.g. "0" to
         * 0.
         */
        private String vehicleNum;
        private String latitude;
        private String longitude;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getVehicleNum() {
            return vehicleNum;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
