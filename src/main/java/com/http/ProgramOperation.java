/*
 * Holds a single share URL string with a plain getter and setter.
 */
package com.http;

/**
 * 节目的点赞/收藏
 */
public class ProgramOperation {

    private String ShareUrl;

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }
}
