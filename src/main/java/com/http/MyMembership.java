/*
 * Carries a member's ID and nickname as two strings. Both are null until their setters run, and
 * nothing validates them.
 */
package com.http;

/**
 * 我的馆员
 */
public class MyMembership {

    private String MemberID;
    private String NickName;


    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String MemberID) {
        this.MemberID = MemberID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }
}
