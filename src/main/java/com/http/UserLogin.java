/*
 * A member's profile as a reply returns it, with every value a String, including sex and birthday,
 * and getters only; Host.logIn hands one to UserDao.addUser to make that member the stored
 * logged-in user.
 */
package com.http;

/**
 * 登录会员资料 (UserLogin and ModifyUser replies)
 */
public class UserLogin {

    private String MemberID;

    private String LoginName;

    private String NickName;

    private String Sex;

    private String HeadImage;

    private String MobilePhone;

    private String Email;

    private String Address;

    private String Birthday;

    public String getMemberID() {
        return MemberID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getNickName() {
        return NickName;
    }

    public String getSex() {
        return Sex;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getEmail() {
        return Email;
    }

    public String getAddress() {
        return Address;
    }

    public String getBirthday() {
        return Birthday;
    }
}
