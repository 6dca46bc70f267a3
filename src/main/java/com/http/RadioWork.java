/*
 * Models one radio work. It holds its category, IDs, author nickname, title, thumbnail, counters,
 * URL, duration and file size as strings. It also holds four per-user Boolean flags and a sound
 * effect: an ID, a name and int treble/mid/bass levels. Nearly every accessor is a plain read or
 * assignment. The exception is getSalary, which reformats a cents string into yuan text on each
 * call. State is the only field with a non-null initial value.
 */
package com.http;

public class RadioWork {

    private String CategoryID;
    private String Title;
    private String Thumbnails;
    private String CategoryName;
    private String RadioID;
    private String MemberID;
    private String NickName;
    private String ShareNum;
    private String ListenNum;
    private String PraiseNum;
    private String FavoritesNum;
    private String Duration;
    private String RadioUrl;
    private String Salary;
    /**
     * These four flags are boxed Booleans and stay null until set. Unboxing one in a condition or
     * with ! throws NullPointerException, while Boolean.TRUE.equals(...) treats null as false.
     */
    private Boolean HaveListen;
    /**
     * IsFavourite and HaveFavority are separate fields. Setting one never changes the other.
     */
    private Boolean IsFavourite;
    private Boolean HavePraise;
    private Boolean HaveFavority;
    private String FileSize;
    private String EffectID;
    private String EffectName;
    /**
     * Treble, Mid and Bass are primitives, so an unset level reads as 0, never null. They match
     * the three int fields of VoiceColor.
     */
    private int Treble;
    private int Mid;
    private int Bass;

    /**
     * Every new instance starts with State "1". Passing null to setState replaces it, and getState
     * then returns null.
     */
    private String State = "1";

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String CategoryID) {
        this.CategoryID = CategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getDuration() {
        return Duration;
    }

    public Boolean getHaveListen() {
        return HaveListen;
    }

    public void setHaveListen(Boolean haveListen) {
        HaveListen = haveListen;
    }

    public Boolean getIsFavourite() {
        return IsFavourite;
    }

    public void setIsFavourite(Boolean isFavourite) {
        IsFavourite = isFavourite;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getRadioID() {
        return RadioID;
    }

    public void setRadioID(String radioID) {
        RadioID = radioID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getThumbnails() {
        return Thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        Thumbnails = thumbnails;
    }

    public String getShareNum() {
        return ShareNum;
    }

    public void setShareNum(String shareNum) {
        ShareNum = shareNum;
    }

    public String getListenNum() {
        return ListenNum;
    }

    public void setListenNum(String listenNum) {
        ListenNum = listenNum;
    }

    public String getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        PraiseNum = praiseNum;
    }

    public String getFavoritesNum() {
        return FavoritesNum;
    }

    public void setFavoritesNum(String favoritesNum) {
        FavoritesNum = favoritesNum;
    }

    public String getRadioUrl() {
        return RadioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        RadioUrl = radioUrl;
    }

    // 以分为单位，返回保留两位小数的元；为空或为 "0" 时返回 "0.00"
    public String getSalary() {
        if (Salary == null ||
                "".equals(Salary) ||
                "0".equals(Salary)) {
            return "0.00";
        }
        // This line is reached only for text that is not null, not empty and not exactly "0". Text
        // such as "0.0" still parses and yields "0.00", while non-numeric text throws
        // NumberFormatException. Example: "250" / 100.0 = 2.5, formatted as "2.50".
        Double doubleSalary = Double.valueOf(Salary);
        doubleSalary = doubleSalary / 100.0;
        // String.format uses the default locale, so on some locales the decimal separator comes
        // out as a comma.
        return String.format("%.2f", doubleSalary);
    }

    public void setSalary(String salary) {
        Salary = salary;
    }

    public Boolean getHavePraise() {
        return HavePraise;
    }

    public void setHavePraise(Boolean havePraise) {
        HavePraise = havePraise;
    }

    public Boolean getHaveFavority() {
        return HaveFavority;
    }

    public void setHaveFavority(Boolean haveFavority) {
        HaveFavority = haveFavority;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getEffectID() {
        return EffectID;
    }

    public void setEffectID(String effectID) {
        EffectID = effectID;
    }

    public String getEffectName() {
        return EffectName;
    }

    public void setEffectName(String effectName) {
        EffectName = effectName;
    }

    public int getTreble() {
        return Treble;
    }

    public void setTreble(int treble) {
        Treble = treble;
    }

    public int getMid() {
        return Mid;
    }

    public void setMid(int mid) {
        Mid = mid;
    }

    public int getBass() {
        return Bass;
    }

    public void setBass(int bass) {
        Bass = bass;
    }
}
