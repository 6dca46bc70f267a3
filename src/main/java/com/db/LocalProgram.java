/*
 * ORMLite entity for tb_localprogram, shaped like LocalMusic but without NickName and Thumbnails.
 * The database generates the id, and every column except Status is text.
 */
package com.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A downloaded offline programme. LocalProgramDao queries the columns "ProgramID" and "MemberID".
 */
@DatabaseTable(tableName ="tb_localprogram")
public class LocalProgram {
    /**
     * An Integer, null until ORMLite creates the row.
     */
    @DatabaseField(generatedId = true, columnName ="id")
    private Integer id;
    /**
     * Paired with MemberID for lookups, so each member has their own row for a programme.
     */
    @DatabaseField(columnName ="ProgramID")
    private String ProgramID;
    @DatabaseField(columnName ="MemberID")
    private String MemberID;
    @DatabaseField(columnName ="Title")
    private String Title;
    /**
     * Duration and Size are stored as text, unparsed.
     */
    @DatabaseField(columnName ="Duration")
    private String Duration;
    @DatabaseField(columnName ="Size")
    private String Size;
    @DatabaseField(columnName ="RadioUrl")
    private String RadioUrl;
    @DatabaseField(columnName ="FilePath")
    private String FilePath;
    /**
     * A primitive int that starts at 0 on a new object.
     */
    @DatabaseField(columnName ="Status")
    private int Status;

    public Integer getId() {
        return id;
    }

    public String getProgramID() {
        return ProgramID;
    }

    public void setProgramID(String programID) {
        ProgramID = programID;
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
