/*
 * Holds one entry of the user's favourites as plain strings: category ID and name, radio and
 * member IDs, nickname, title, thumbnail, share/listen/praise/favourite counters, radio URL and
 * duration. Each accessor only reads or assigns its own field, with no validation, defaults or
 * links between fields. Every field stays null until its setter is called. The same string
 * properties also appear in RadioWork, so values can be copied across by name.
 */
package com.http;

/**
 * 我的收藏
 */
public class GetMyFavorite {

    private String CategoryID;
    private String CategoryName;
    private String RadioID;
    private String MemberID;
    private String NickName;
    private String Title;
    private String Thumbnails;
    /**
     * The counters are strings, not numbers. Any sum or comparison must parse them first and must
     * handle null or non-numeric text, since nothing here checks them.
     */
    private String ShareNum;
    private String ListenNum;
    private String PraiseNum;
    private String FavoritesNum;
    private String RadioUrl;
    /**
     * Duration is an unparsed string with no unit enforced. Callers that format or add durations
     * must parse it themselves.
     */
    private String Duration;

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

    public String getRadioID() {
        return RadioID;
    }

    public void setRadioID(String RadioID) {
        this.RadioID = RadioID;
    }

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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getThumbnails() {
        return Thumbnails;
    }

    public void setThumbnails(String Thumbnails) {
        this.Thumbnails = Thumbnails;
    }

    public String getShareNum() {
        return ShareNum;
    }

    public void setShareNum(String ShareNum) {
        this.ShareNum = ShareNum;
    }

    public String getListenNum() {
        return ListenNum;
    }

    public void setListenNum(String ListenNum) {
        this.ListenNum = ListenNum;
    }

    public String getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(String PraiseNum) {
        this.PraiseNum = PraiseNum;
    }

    public String getFavoritesNum() {
        return FavoritesNum;
    }

    public void setFavoritesNum(String FavoritesNum) {
        this.FavoritesNum = FavoritesNum;
    }

    public String getRadioUrl() {
        return RadioUrl;
    }

    public void setRadioUrl(String RadioUrl) {
        this.RadioUrl = RadioUrl;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String Duration) {
        this.Duration = Duration;
    }
}
