// Stand-in for the Baidu Location SDK class com.baidu.location.LocationClientOption.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    /**
     * Ignored here, so fixes keep Android's coordinates; the Baidu SDK converts them to this type.
     */
    public void setCoorType(String coorType) {
    }

    /** 小于1000毫秒只定位一次 */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationNotify(boolean notify) {
    }
}
