/*
 * Holds one share URL string, the same single property as ProgramOperation.
 */
package com.http;

/**
 * 音频操作
 */
public class RadioOperation {

    private String ShareUrl;

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String ShareUrl) {
        this.ShareUrl = ShareUrl;
    }
}
