/*
 * Candidate-vehicle response for instant rental. data holds an isCanOrder flag and a list of
 * vehicles, each with an id, coordinates, address, plate, model, image URL and price.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 立即用车的候选车辆 /vehicle/oneKeyRentNew
 */
public class GetCanCarListBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * isCanOrder is a string and is read independently of list, which may be empty or null.
         */
        private String isCanOrder;
        private List<ListBean> list;

        public String getIsCanOrder() {
            return isCanOrder;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String latitude;
            private String longitude;
            private String carAddress;
            private String plateNumber;
            private String modelName;
            private String vehicleImg;
            /**
             * price, like the coordinates, is a string; parse it before arithmetic, e.g. "1.5" to
             * 1.5.
             */
            private String price;

            public String getId() {
                return id;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getCarAddress() {
                return carAddress;
            }

            public String getPlateNumber() {
                return plateNumber;
            }

            public String getModelName() {
                return modelName;
            }

            public String getVehicleImg() {
                return vehicleImg;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}
