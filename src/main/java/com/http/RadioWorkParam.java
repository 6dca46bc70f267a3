/*
 * Bundles the query parameters for a radio work list: category, start offset, count, title/author
 * text, sort, member ID and FMemberID. The no-argument constructor leaves every string null and
 * StartIndex at 0. The seven-argument constructor sets all seven fields at once.
 */
package com.http;

public class RadioWorkParam {

    /**
     * These fields have no access modifier, so any class in com.http can read or write them
     * without the accessors.
     */
    String CategoryID;
    /**
     * StartIndex is an int and defaults to 0, while Count is a string. The two are not tied
     * together in any way.
     */
    int StartIndex;
    String Count;
    String TitleAuthor;
    String Sort;
    String MemberID;
    String FMemberID;

    public RadioWorkParam() {
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public int getStartIndex() {
        return StartIndex;
    }

    public void setStartIndex(int startIndex) {
        StartIndex = startIndex;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getTitleAuthor() {
        return TitleAuthor;
    }

    public void setTitleAuthor(String titleAuthor) {
        TitleAuthor = titleAuthor;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getFMemberID() {
        return FMemberID;
    }

    public void setFMemberID(String FMemberID) {
        this.FMemberID = FMemberID;
    }

    /**
     * Six of the seven parameters are Strings, so swapping two of them still compiles. Callers
     * must keep the declared order: category, start, count, title/author, sort, member, FMemberID.
     */
    public RadioWorkParam(String categoryID, int startIndex, String count, String titleAuthor, String sort, String memberID, String FMemberID) {
        CategoryID = categoryID;
        StartIndex = startIndex;
        Count = count;
        TitleAuthor = titleAuthor;
        Sort = sort;
        MemberID = memberID;
        this.FMemberID = FMemberID;
    }
}
