/*
 * A work category's ID and name plus a per-viewer favourite flag, which is the only field that can
 * change after construction.
 */
package com.http;

/**
 * 作品分类, with the viewer's favourite flag
 */
public class RadioWorkCategory {

    private String CategoryID;

    private String CategoryName;

    /**
     * Boxed, but it starts as false rather than null, so unboxing the getter's value cannot throw
     * unless null is set later.
     */
    private Boolean HaveFavority = false;

    public RadioWorkCategory() {
    }

    public RadioWorkCategory(String CategoryID, String CategoryName) {
        this.CategoryID = CategoryID;
        this.CategoryName = CategoryName;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public Boolean getHaveFavority() {
        return HaveFavority;
    }

    public void setHaveFavority(Boolean HaveFavority) {
        this.HaveFavority = HaveFavority;
    }
}
