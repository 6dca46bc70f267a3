/*
 * ORMLite entity for tb_localmusic, with plain getters and setters that convert nothing. The
 * database generates the id on insert. Duration and Size are stored as text exactly as given, and
 * Status is the only numeric column.
 */
package com.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded work. LocalMusicDao queries the columns "RadioID" and "MemberID".
 */
@DatabaseTable(tableName ="tb_localmusic")
public class LocalMusic {
    /**
     * An Integer, so an unsaved object has a null id; ORMLite fills it in after create.
     */
    @DatabaseField(generatedId = true, columnName ="id")
    private Integer id;
    /**
     * Kept next to MemberID because rows are looked up by the pair, so the same RadioID can appear
     * once for each member.
     */
    @DatabaseField(columnName ="RadioID")
    private String RadioID;
    @DatabaseField(columnName ="MemberID")
    private String MemberID;
    @DatabaseField(columnName ="Title")
    private String Title;
    @DatabaseField(columnName ="NickName")
    private String NickName;
    /**
     * Duration and Size are strings; nothing here parses or checks them.
     */
    @DatabaseField(columnName ="Duration")
    private String Duration;
    @DatabaseField(columnName ="Size")
    private String Size;
    @DatabaseField(columnName ="Thumbnails")
    private String Thumbnails;
    /**
     * RadioUrl and FilePath are separate columns; callers decide which one is filled.
     */
    @DatabaseField(columnName ="RadioUrl")
    private String RadioUrl;
    @DatabaseField(columnName ="FilePath")
    private String FilePath;
    /**
     * A primitive int, so a new object starts at 0 until setStatus is called.
     */
    @DatabaseField(columnName ="Status")
    private int Status;

    /**
     * null until the row has been created.
     */
    public Integer getId() {
        return id;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getThumbnails() {
        return Thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        Thumbnails = thumbnails;
    }

    public String getRadioUrl() {
        return RadioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        RadioUrl = radioUrl;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
