/*
 * Holds the verification code ID string. It is null until set and has a plain getter and setter.
 */
package com.http;

/**
 * 发送验证短信，返回验证码唯一标识
 */
public class SendVerifySMS {

    private String VerifyCodeID;

    public String getVerifyCodeID() {
        return VerifyCodeID;
    }

    public void setVerifyCodeID(String VerifyCodeID) {
        this.VerifyCodeID = VerifyCodeID;
    }
}
