/*
 * Pairs a radio ID with a state string. Unlike RadioWork, State has no default here and starts as
 * null.
 */
package com.http;

/**
 * 发布和取消发布音频
 */
public class ReleaseRadioWork {

    private String RadioID;
    private String State;

    public String getRadioID() {
        return RadioID;
    }

    public void setRadioID(String RadioID) {
        this.RadioID = RadioID;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }
}
