/*
 * ORMLite entity for tb_localrecord. RecordPlayerActivity loads it by id, plays FilePath, shows
 * Duration, and uploads Title, FilePath and Duration. Thumbnails is used both as the cover image
 * and to decide whether a cover upload comes first.
 */
package com.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A recording kept on the device. LocalRecordDao queries the columns "id", "Title" and "MemberID".
 */
@DatabaseTable(tableName ="tb_localrecord")
public class LocalRecord {
    /**
     * Unlike the other tables, this is a primitive int, so an unsaved object reports 0, which is
     * also the id RecordPlayerActivity asks for when its extra is missing.
     */
    @DatabaseField(generatedId = true, columnName ="id")
    private int id;
    @DatabaseField(columnName ="Title")
    private String Title;
    @DatabaseField(columnName ="MemberID")
    private String MemberID;
    /**
     * Shown and uploaded as this string, with no conversion.
     */
    @DatabaseField(columnName ="Duration")
    private String Duration;
    @DatabaseField(columnName ="Size")
    private String Size;
    @DatabaseField(columnName ="Status")
    private int Status;
    /**
     * The creation time is stored as text, so ordering by this column follows the string's format.
     */
    @DatabaseField(columnName ="CreateDate")
    private String CreateDate;
    /**
     * RecordPlayerActivity calls equals on it, so it must be non-null; an empty string marks a
     * recording without a cover.
     */
    @DatabaseField(columnName ="Thumbnails")
    private String Thumbnails;
    /**
     * The file that is played and uploaded; OldFilePath and MixFilePath are stored next to it and
     * are not read in this class.
     */
    @DatabaseField(columnName ="FilePath")
    private String FilePath;
    @DatabaseField(columnName ="OldFilePath")
    private String OldFilePath;
    @DatabaseField(columnName ="MixFilePath")
    private String MixFilePath;

    /**
     * 0 until the row has been created.
     */
    public int getId() {
        return id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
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

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getThumbnails() {
        return Thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        Thumbnails = thumbnails;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getOldFilePath() {
        return OldFilePath;
    }

    public void setOldFilePath(String oldFilePath) {
        OldFilePath = oldFilePath;
    }

    public String getMixFilePath() {
        return MixFilePath;
    }

    public void setMixFilePath(String mixFilePath) {
        MixFilePath = mixFilePath;
    }
}
