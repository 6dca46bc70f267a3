/*
 * Holds one recommended program: praise and favourite counts, program and radio IDs, file path,
 * duration, title and two Boolean flags. It implements Serializable, so whole instances can be
 * written out and read back with standard Java serialization. Every accessor only reads or assigns
 * its own field, and all fields start null. The serialVersionUID ties serialized data to this
 * class layout.
 */
package com.http;

import java.io.Serializable;

/**
 * 为你推荐
 */
public class Recommend implements Serializable {

    /**
     * Fixed at 1L. Changing it makes previously serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String PraiseNum;
    private String ProgramID;
    /**
     * The boxed flags are null until set. Unboxing them directly throws NullPointerException.
     */
    private Boolean HavePraise;
    private Boolean HaveFavority;
    private String RadioFilePath;
    private String Duration;
    private String Title;
    private String RadioID;
    private String FavoritesNum;

    public String getPraiseNum() {
        return PraiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        PraiseNum = praiseNum;
    }

    public String getProgramID() {
        return ProgramID;
    }

    public void setProgramID(String ProgramID) {
        this.ProgramID = ProgramID;
    }

    public Boolean getHavePraise() {
        return HavePraise;
    }

    public void setHavePraise(Boolean HavePraise) {
        this.HavePraise = HavePraise;
    }

    public Boolean getHaveFavority() {
        return HaveFavority;
    }

    public void setHaveFavority(Boolean HaveFavority) {
        this.HaveFavority = HaveFavority;
    }

    public String getRadioFilePath() {
        return RadioFilePath;
    }

    public void setRadioFilePath(String RadioFilePath) {
        this.RadioFilePath = RadioFilePath;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String Duration) {
        this.Duration = Duration;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getRadioID() {
        return RadioID;
    }

    public void setRadioID(String radioID) {
        RadioID = radioID;
    }

    public String getFavoritesNum() {
        return FavoritesNum;
    }

    public void setFavoritesNum(String favoritesNum) {
        FavoritesNum = favoritesNum;
    }
}
