/*
 * Billing-detail response for one order. data holds the car model, plate and serial name, plus the
 * time, mileage, night and minimum-consumption amounts with their discounts. It also holds order
 * timestamps, a list of insurance items and the car's coordinates. Numbers arrive typed as int,
 * long or double, unlike most other responses here, while ids and coordinates stay strings.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 订单详情(账单)
 */
public class OrderDetailNewBean {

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
        private String modelname;
        private String platenumber;
        /**
         * milesDiscountCost and mileage are ints, so they hold whole numbers only; a missing
         * number reads as 0.
         */
        private int milesDiscountCost;
        private int mileage;
        /**
         * orderstatus is an int here but a string in OrderBean and OrderDetailBean, so compare it
         * as a number, e.g. 30, not "30".
         */
        private int orderstatus;
        /**
         * Prices are doubles, and sums can carry floating-point error, e.g. 0.1 + 0.2 gives
         * 0.30000000000000004, so format them before display.
         */
        private double discountNightPrice;
        private double nightPrice;
        /**
         * The night-window bounds and the three order dates are longs; a missing one reads as 0.
         */
        private long nightStartTime;
        private long nightEndTime;
        /**
         * orderinsurance_0 stays null if the response omits it, so check it before iterating.
         */
        private List<Orderinsurance0Bean> orderinsurance_0;
        private double mileageCost;
        private String serialName;
        private long createdate;
        private long chargingstartdate;
        private long returnvehicledate;
        private double orderprice;
        private double ordercostprice;
        private int ordertime;
        /**
         * minConsumptionType is an int code that goes with the double minConsumption amount; both
         * read as 0 when absent.
         */
        private int minConsumptionType;
        private double ordertimeprice;
        private double minConsumption;
        private String vehicleid;
        /**
         * Coordinates stay strings and need parsing, e.g. Double.parseDouble(latitude), before
         * building a LatLng.
         */
        private String latitude;
        private String longitude;

        public String getModelname() {
            return modelname;
        }

        public String getPlatenumber() {
            return platenumber;
        }

        public int getMilesDiscountCost() {
            return milesDiscountCost;
        }

        public int getMileage() {
            return mileage;
        }

        public int getOrderstatus() {
            return orderstatus;
        }

        public double getDiscountNightPrice() {
            return discountNightPrice;
        }

        public double getNightPrice() {
            return nightPrice;
        }

        public long getNightStartTime() {
            return nightStartTime;
        }

        public long getNightEndTime() {
            return nightEndTime;
        }

        public List<Orderinsurance0Bean> getOrderinsurance_0() {
            return orderinsurance_0;
        }

        public double getMileageCost() {
            return mileageCost;
        }

        public String getSerialName() {
            return serialName;
        }

        public long getCreatedate() {
            return createdate;
        }

        public long getChargingstartdate() {
            return chargingstartdate;
        }

        public long getReturnvehicledate() {
            return returnvehicledate;
        }

        public double getOrderprice() {
            return orderprice;
        }

        public double getOrdercostprice() {
            return ordercostprice;
        }

        public int getOrdertime() {
            return ordertime;
        }

        public int getMinConsumptionType() {
            return minConsumptionType;
        }

        public double getOrdertimeprice() {
            return ordertimeprice;
        }

        public double getMinConsumption() {
            return minConsumption;
        }

        public String getVehicleid() {
            return vehicleid;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        /**
         * Each insurance line gives a name, a double amount and a link string.
         */
        public static class Orderinsurance0Bean {
            private String insurancename;
            private double insurancemoney;
            private String insuranceUrl;

            public String getInsurancename() {
                return insurancename;
            }

            public double getInsurancemoney() {
                return insurancemoney;
            }

            public String getInsuranceUrl() {
                return insuranceUrl;
            }
        }
    }
}
