/*
 * City park response: a list of parks. Each park has an id, a name, position text, centre
 * coordinates, a radius, image URLs and a list of area vertices, so it carries both a radius and a
 * vertex list.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 城市网点 /carRental/findParkinglotNew
 */
public class FindParkinglotNewBean {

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
        private String latitude;
        private String longitude;
        /**
         * radius and all coordinates are strings and need parsing before use; any value the
         * response omits stays null.
         */
        private String radius;
        /**
         * imgs and coords stay null when the response omits them, so check them before iterating.
         */
        private List<String> imgs;
        private List<CoordsBean> coords;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPosition() {
            return position;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRadius() {
            return radius;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public List<CoordsBean> getCoords() {
            return coords;
        }

        /** 网点区域的一个顶点 */
        public static class CoordsBean {
            private String latitude;
            private String longitude;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }
        }
    }
}
