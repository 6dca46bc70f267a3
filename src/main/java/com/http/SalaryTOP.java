/*
 * Holds one row of the salary ranking: member ID, nickname, listen and praise counts, head image,
 * a Me flag and an int rank. All of these are plain read/assign accessors except getSalary. That
 * method converts a cents string to a two-decimal yuan string on every call.
 */
package com.http;

/**
 * 获取薪资排行榜
 */
public class SalaryTOP {

    private String MemberID;
    private String NickName;
    private String Listen;
    private String Salary;
    private String HeadImage;
    /**
     * Me is a boxed Boolean, so an unset value is null, and unboxing it throws
     * NullPointerException.
     */
    private Boolean Me;
    /**
     * TOP is a primitive int, so a row whose rank was never set reads as 0.
     */
    private int TOP;

    private String Praise;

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

    public String getListen() {
        return Listen;
    }

    public void setListen(String Listen) {
        this.Listen = Listen;
    }

    // 以分为单位，返回保留两位小数的元
    public String getSalary() {
        // There is no null or empty check here, unlike RadioWork.getSalary. A null Salary throws
        // NullPointerException and "" throws NumberFormatException. Example: "9900" / 100 gives
        // 99.0 (double divided by int), shown as "99.00".
        Double doubleSalary = Double.valueOf(Salary);
        doubleSalary = doubleSalary / 100;
        return String.format("%.2f", doubleSalary);
    }

    public void setSalary(String Salary) {
        this.Salary = Salary;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String HeadImage) {
        this.HeadImage = HeadImage;
    }

    public Boolean getMe() {
        return Me;
    }

    public void setMe(Boolean Me) {
        this.Me = Me;
    }

    public int getTOP() {
        return TOP;
    }

    public void setTOP(int TOP) {
        this.TOP = TOP;
    }

    public String getPraise() {
        return Praise;
    }

    public void setPraise(String praise) {
        Praise = praise;
    }
}
