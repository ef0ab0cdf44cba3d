/*
 * Response that lists return locations. Each DataBean gives a name, business text, a parking lot
 * id, a message, coordinates and an inside flag.
 */
package com.dalribex.template.bean;

import java.util.List;

/**
 * 还车位置(网点)
 */
public class ReturnCarBean {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The getter for this flag is isIsInside, which is the bean form of a boolean field named
         * isInside. Renaming either one changes the getter that callers use.
         */
        private boolean isInside;
        private String name;
        private String business;
        private String parkinglotId;
        private String branchMessage;
        /**
         * vlng and vlat are primitives, so a value that was never set reads as 0.0 and not as
         * null.
         */
        private double vlng;
        private double vlat;

        public boolean isIsInside() {
            return isInside;
        }

        public String getName() {
            return name;
        }

        public String getBusiness() {
            return business;
        }

        public String getParkinglotId() {
            return parkinglotId;
        }

        public String getBranchMessage() {
            return branchMessage;
        }

        public double getVlng() {
            return vlng;
        }

        public double getVlat() {
            return vlat;
        }
    }
}
