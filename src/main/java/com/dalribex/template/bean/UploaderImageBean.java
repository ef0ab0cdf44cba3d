/*
 * Image upload response: a code, a message and a DataEntity whose only field is the relative path
 * of the uploaded image. If data is null, there is no path.
 */
package com.dalribex.template.bean;

/**
 * 上传图片的应答
 */
public class UploaderImageBean {

    private String code;
    private String message;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String relativePath;//图片相对路径

        public String getRelativePath() {
            return relativePath;
        }
    }
}
