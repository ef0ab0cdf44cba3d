/*
 * Holds the paths of up to three uploaded photos, set one slot at a time by setPic.
 */
package com.dalribex.template.bean;

/**
 * 上传成功的照片路径，整体转成 json 作为 feedImgs 提交
 */
public class CarBean {
    private String pic1;
    private String pic2;
    private String pic3;

    public String getPic1() {
        return pic1;
    }

    // index 从 1 开始
    public void setPic(String pic, int index) {
        // Indexes other than 1 to 3 are ignored, e.g. setPic(p, 0) changes nothing.
        if (index == 1) {
            pic1 = pic;
        } else if (index == 2) {
            pic2 = pic;
        } else if (index == 3) {
            pic3 = pic;
        }
    }
}
