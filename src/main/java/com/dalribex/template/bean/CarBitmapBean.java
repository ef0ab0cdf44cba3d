/*
 * Pairs an image address with its decoded Bitmap so the two travel together; either one is null
 * until its setter is called.
 */
package com.dalribex.template.bean;

import android.graphics.Bitmap;

public class CarBitmapBean {
    private String imgUrl;
    private Bitmap imgBit;

    public Bitmap getImgBit() {
        return imgBit;
    }

    public void setImgBit(Bitmap imgBit) {
        this.imgBit = imgBit;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
