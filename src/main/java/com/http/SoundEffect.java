/*
 * A read-only tone record, its ID, name and download URL, which are the same three values
 * SetSoundEffect holds with setters.
 */
package com.http;

/**
 * 音效：可下载的声音片段 (Function GetToneColour)
 */
public class SoundEffect {

    private String ToneID;

    private String ToneName;

    private String ToneUrl;

    public String getToneID() {
        return ToneID;
    }

    public String getToneName() {
        return ToneName;
    }

    public String getToneUrl() {
        return ToneUrl;
    }
}
