/*
 * Holds a login name and a member ID as strings, each null until set. Nothing checks that the two
 * refer to the same account.
 */
package com.http;

/**
 * 重置密码
 */
public class ResetPassword {

    private String LoginName;
    private String MemberID;

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String MemberID) {
        this.MemberID = MemberID;
    }
}
