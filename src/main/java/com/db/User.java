/*
 * ORMLite entity for tb_user. Every setter turns null into "", so the values set through them are
 * never null and callers can compare with "" directly. There is no setter for the id, which only
 * the database assigns.
 */
package com.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The logged-in member. UserDao keeps at most one row.
 */
@DatabaseTable(tableName ="tb_user")
public class User {
    /**
     * With no columnName, ORMLite names the column after the field, "id"; UserDao.update finds the
     * row by it.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName ="MemberID")
    private String MemberID;
    @DatabaseField(columnName ="LoginName")
    private String LoginName;
    @DatabaseField(columnName ="NickName")
    private String NickName;
    @DatabaseField(columnName ="MobilePhone")
    private String MobilePhone;
    @DatabaseField(columnName ="Sex")
    private String Sex;
    @DatabaseField(columnName ="Email")
    private String Email;
    @DatabaseField(columnName ="Address")
    private String Address;
    @DatabaseField(columnName ="Birthday")
    private String Birthday;
    @DatabaseField(columnName ="HeadImage")
    private String HeadImage;

    public String getMemberID() {
        return MemberID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public String getNickName() {
        return NickName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public String getSex() {
        return Sex;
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

    public String getHeadImage() {
        return HeadImage;
    }

    public void setMemberID(String memberID) {
        // A null from the login response is stored as "", which keeps the member id non-null for
        // the checks against "".
        MemberID = memberID == null ? "" : memberID;
    }

    public void setLoginName(String loginName) {
        LoginName = loginName == null ? "" : loginName;
    }

    public void setNickName(String nickName) {
        NickName = nickName == null ? "" : nickName;
    }

    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone == null ? "" : mobilePhone;
    }

    public void setSex(String sex) {
        Sex = sex == null ? "" : sex;
    }

    public void setEmail(String email) {
        Email = email == null ? "" : email;
    }

    public void setAddress(String address) {
        Address = address == null ? "" : address;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday == null ? "" : birthday;
    }

    public void setHeadImage(String headImage) {
        // Same null-to-empty rule as the other setters.
        HeadImage = headImage == null ? "" : headImage;
    }
}
