/*
 * Adds a total file size and a total duration, both unparsed strings, to whatever HttpBase carries
 * for a payload of type T.
 */
package com.http;

/**
 * 带有总数和时长的基类
 */
public class HttpOfflineBase<T> extends HttpBase<T> {

    private String TotalFileSize;
    /**
     * The name is spelled TotleDuration, and its getter and setter use the same spelling. Renaming
     * the field alone breaks that pairing.
     */
    private String TotleDuration;

    public String getTotalFileSize() {
        return TotalFileSize;
    }

    public void setTotalFileSize(String TotalFileSize) {
        this.TotalFileSize = TotalFileSize;
    }

    public String getTotleDuration() {
        return TotleDuration;
    }

    public void setTotleDuration(String TotleDuration) {
        this.TotleDuration = TotleDuration;
    }
}
