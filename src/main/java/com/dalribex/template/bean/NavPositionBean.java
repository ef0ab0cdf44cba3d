/*
 * Navigation response. data gives the car's position, a return point and a parking area described
 * by a centre and radius or by a vertex list, plus the area's name and address.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 导航位置：车辆位置、换车点、停车区域
 */
public class NavPositionBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String address;
        private String name;
        /**
         * All coordinates here (car, return point and centre) are strings and must be parsed to
         * double, e.g. "30.5" to 30.5.
         */
        private String vlat;//车的纬度
        private String vlng;//车的经度
        private String mlat;//换车点纬度
        private String mlng;//换车点经度
        /**
         * radius is a string; together with latitude and longitude it describes a circular area.
         */
        private String radius;
        /**
         * msource is an int, so a missing value reads as 0, not 2.
         */
        private int msource;//2:推荐换车点
        private String parktype;//1:圆形 2,3:多边形
        private String latitude;//中心点纬度
        private String longitude;//中心点经度
        /**
         * list stays null if the response omits it, so check before iterating; each vertex is a
         * pair of strings that need parsing.
         */
        private List<ListBean> list;//区域顶点

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getVlat() {
            return vlat;
        }

        public String getVlng() {
            return vlng;
        }

        public String getMlat() {
            return mlat;
        }

        public String getMlng() {
            return mlng;
        }

        public String getRadius() {
            return radius;
        }

        public int getMsource() {
            return msource;
        }

        public String getParktype() {
            return parktype;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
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
