/*
 * Wraps an ORMLite Dao for MessageInfo rows from the shared DatabaseHelper, catching and printing
 * every SQLException. Per-member reads sort by the CreateDate column, newest text value first.
 * Unread messages are those whose IsLook column equals "0", and they are counted per member.
 */
package com.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao {
    private DatabaseHelper helper;
    private Dao<MessageInfo, Integer> MessageDaoOpe;
    private Context context;

    public MessageDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            MessageDaoOpe = helper.getDao(MessageInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * A failed insert is only logged, so the caller cannot tell it failed.
     */
    public void add(MessageInfo message) {
        try {
            MessageDaoOpe.create(message);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(MessageInfo message) {
        try {
            MessageDaoOpe.update(message);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
    }

    public MessageInfo getMessage(int id) {
        return null;
    }


    /**
     * Sorts descending on CreateDate, which MessageInfo stores as a String, so rows are ordered by
     * text comparison. The result starts as an empty list, so a failed query returns it empty
     * rather than null.
     */
    public List<MessageInfo> queryAll(String MemberID) {
        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        try {
            messages = MessageDaoOpe.queryBuilder()
                    .orderBy("CreateDate", false)
                    .where()
                    .eq("MemberID", MemberID)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages;
    }


    /**
     * Matches the id column against the argument and returns the first row, or null when there is
     * no match or the query fails.
     */
    public MessageInfo getModel(String id) {

        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        try {
            messages = MessageDaoOpe.queryBuilder()
                    .orderBy("CreateDate", false)
                    .where()
                    .eq("id", id)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        MessageInfo message = null;
        if (messages.size() > 0) {
            message = messages.get(0);
        }
        return message;
    }

    /**
     * Loads every matching row and returns the list's size. The query fails only with a logged
     * exception, in which case the result is 0.
     */
    public int queryNoReadMsgCount(String MemberID) {
        List<MessageInfo> messages = new ArrayList<MessageInfo>();
        try {
            messages = MessageDaoOpe.queryBuilder()
                    .orderBy("CreateDate", false)
                    .where()
                    .eq("MemberID", MemberID)
                    .and()
                    .eq("IsLook", "0")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return messages.size();
    }
}
