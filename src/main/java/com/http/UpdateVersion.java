/*
 * Carries three strings describing an available update: a download URL, the update content text
 * and the latest version code. Nothing here parses or compares them.
 */
package com.http;

/**
 * 更新版本
 * DownLoadURL	安装包下载URL	String
 * UpadatContent	更新内容	String
 * VersionCode	最新版本号	String
 */
public class UpdateVersion {

    private String DownLoadURL;
    private String UpadatContent;
    /**
     * VersionCode is a string. Comparing it as text orders "10" before "9", so a numeric
     * comparison needs parsing first.
     */
    private String VersionCode;

    public String getDownLoadURL() {
        return DownLoadURL;
    }

    public void setDownLoadURL(String DownLoadURL) {
        this.DownLoadURL = DownLoadURL;
    }

    public String getUpadatContent() {
        return UpadatContent;
    }

    public void setUpadatContent(String UpadatContent) {
        this.UpadatContent = UpadatContent;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String VersionCode) {
        this.VersionCode = VersionCode;
    }
}
