/*
 * Holds the media ID of an uploaded file as one string property.
 */
package com.http;

/**
 * 我的上传文件
 */
public class MyUploadFile {

    private String MediaID;

    public String getMediaID() {
        return MediaID;
    }

    public void setMediaID(String MediaID) {
        this.MediaID = MediaID;
    }
}
