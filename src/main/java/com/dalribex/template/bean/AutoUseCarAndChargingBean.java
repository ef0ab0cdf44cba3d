/*
 * Holds the reply of the auto use-car-and-charging order request, which
 * AutoUseCarAndChargingModel's parser builds through getBean. The top level has a code and a
 * message, and a nested DataEntity carries order timing and state, cost, plate and vehicle
 * details, position and several image fields. Every value is kept as a String, numbers and
 * coordinates included, so callers convert values where they need arithmetic. Both classes
 * implement Serializable, so the bean can be written out as one object with its nested data.
 */
package com.dalribex.template.bean;

import java.io.Serializable;

/**
 * Outer envelope; code, message and data stay null until their setters are called.
 */
public class AutoUseCarAndChargingBean implements Serializable{


    /**
     * Kept as text, so status checks compare strings rather than numbers.
     */
    private String code;
    private String message;
    /**
     * Null when no data was set; getData does not guard against this, so check before reading
     * nested fields.
     */
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    /**
     * Static nested class, so it holds no reference to the outer bean. It must be Serializable
     * too, or serializing the outer bean would fail on the data field.
     */
    public static class DataEntity implements Serializable {

        /**
         * Timing fields for ordering, unpaid time and charging are plain strings; no format is
         * enforced here.
         */
        private String orderTime;
        private String unpayTimespan;
        private String chargingTime;
        private String chargingTimespan;
        /**
         * Order state is text; compare it as a string.
         */
        private String orderState;
        private String speakType;
        /**
         * Cost is a string; parse it before adding or comparing amounts, and expect parsing to
         * fail on null or non-numeric text.
         */
        private String cost;
        private String plateNo;
        /**
         * Remaining end times are strings; no countdown is computed in this class.
         */
        private String remainingUnpayEndTime;
        private String remainingChargeEndTime;

        /**
         * Rent position and the image fields below hold strings only; nothing here loads or checks
         * them.
         */
        private String rentPosition;
        private String parkingPic1;
        private String parkingPic2;
        private String parkingPic3;
        private String returnPic;
        private String returnImg1;
        private String returnImg2;
        /**
         * The spelling of this field is shared by its getter and setter; change all three
         * together.
         */
        private String vehileModePic;
        private String vehicleMode;
        /**
         * Coordinates are kept as text. Double.parseDouble throws on null or on text that is not a
         * number, so check before converting.
         */
        private String lat;
        private String lng;
        private String vehicleId;


        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public String getSpeakType() {
            return speakType;
        }

        public void setSpeakType(String speakType) {
            this.speakType = speakType;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getRentPosition() {
            return rentPosition;
        }

        public void setRentPosition(String rentPosition) {
            this.rentPosition = rentPosition;
        }

        public String getParkingPic1() {
            return parkingPic1;
        }

        public void setParkingPic1(String parkingPic1) {
            this.parkingPic1 = parkingPic1;
        }

        public String getParkingPic2() {
            return parkingPic2;
        }

        public void setParkingPic2(String parkingPic2) {
            this.parkingPic2 = parkingPic2;
        }

        public String getParkingPic3() {
            return parkingPic3;
        }

        public void setParkingPic3(String parkingPic3) {
            this.parkingPic3 = parkingPic3;
        }

        public String getReturnPic() {
            return returnPic;
        }

        public void setReturnPic(String returnPic) {
            this.returnPic = returnPic;
        }

        public String getReturnImg1() {
            return returnImg1;
        }

        public void setReturnImg1(String returnImg1) {
            this.returnImg1 = returnImg1;
        }

        public String getReturnImg2() {
            return returnImg2;
        }

        public void setReturnImg2(String returnImg2) {
            this.returnImg2 = returnImg2;
        }

        public String getVehileModePic() {
            return vehileModePic;
        }

        public void setVehileModePic(String vehileModePic) {
            this.vehileModePic = vehileModePic;
        }

        public String getVehicleMode() {
            return vehicleMode;
        }

        public void setVehicleMode(String vehicleMode) {
            this.vehicleMode = vehicleMode;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getUnpayTimespan() {
            return unpayTimespan;
        }

        public void setUnpayTimespan(String unpayTimespan) {
            this.unpayTimespan = unpayTimespan;
        }

        public String getChargingTime() {
            return chargingTime;
        }

        public void setChargingTime(String chargingTime) {
            this.chargingTime = chargingTime;
        }

        public String getChargingTimespan() {
            return chargingTimespan;
        }

        public void setChargingTimespan(String chargingTimespan) {
            this.chargingTimespan = chargingTimespan;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getRemainingUnpayEndTime() {
            return remainingUnpayEndTime;
        }

        public void setRemainingUnpayEndTime(String remainingUnpayEndTime) {
            this.remainingUnpayEndTime = remainingUnpayEndTime;
        }

        public String getRemainingChargeEndTime() {
            return remainingChargeEndTime;
        }

        public void setRemainingChargeEndTime(String remainingChargeEndTime) {
            this.remainingChargeEndTime = remainingChargeEndTime;
        }
    }
}
