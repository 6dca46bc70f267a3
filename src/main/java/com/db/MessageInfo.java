/*
 * Defines the ORMLite entity stored in table tb_messageinfo, with one annotated column per field.
 * MessageDao reads and writes it, filtering on MemberID and IsLook and sorting on CreateDate.
 */
package com.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName ="tb_messageinfo")
public class MessageInfo {
    /**
     * generatedId lets the database assign the key on create, so it is null until the row is
     * inserted.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField(columnName ="Title")
    private String Title;
    @DatabaseField(columnName ="Content")
    private String Content;
    @DatabaseField(columnName ="MessageType")
    private Integer MessageType;
    /**
     * MessageDao counts a message as unread when this column equals "0".
     */
    @DatabaseField(columnName ="IsLook")
    private Integer IsLook;
    @DatabaseField(columnName ="MemberID")
    private String MemberID;
    /**
     * Kept as text, so MessageDao's ordering on this column is lexical rather than chronological.
     */
    @DatabaseField(columnName ="CreateDate")
    private String CreateDate;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {

        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public Integer getMessageType() {
        return MessageType;
    }

    public void setMessageType(Integer messageType) {
        MessageType = messageType;
    }

    public Integer getIsLook() {
        return IsLook;
    }

    public void setIsLook(Integer isLook) {
        IsLook = isLook;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
