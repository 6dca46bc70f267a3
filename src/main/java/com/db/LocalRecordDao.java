/*
 * Wraps an ORMLite Dao for LocalRecord rows from the shared DatabaseHelper. Every call catches
 * SQLException and logs it, returning a default of 0, null or an empty list. Rows can be looked up
 * by id, and a title can be resolved to the newest matching id.
 */
package com.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalRecordDao {

    private DatabaseHelper helper;
    private Dao<LocalRecord, Integer> mDao;
    private Context context;

    public LocalRecordDao(Context context) {
        this.context = context;
        try {
            this.helper = DatabaseHelper.getHelper(context);
            mDao = helper.getDao(LocalRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns what Dao.create reports, the number of rows inserted (1 on success), or 0 when the
     * insert throws.
     */
    public int add(LocalRecord localRecord) {
        int id = 0;
        try {
            id = mDao.create(localRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return id;
    }

    public void update(LocalRecord localRecord) {
        try {

            mDao.update(localRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void delete() {
        // Returns early on an empty table or a failed read; otherwise it deletes every row in a
        // single batch.
        if (queryAll() == null || queryAll().size() == 0) return;
        try {
            mDao.delete(queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the row whose id column equals the argument. It returns null when there is no
     * match, and also when the query fails, because the list stays empty.
     */
    public LocalRecord getModel(int id) {
        List<LocalRecord> list = new ArrayList<LocalRecord>();
        try {
            list = mDao.queryBuilder()
                    .where()
                    .eq("id", id)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        LocalRecord model = null;
        if (list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }
    /**
     * Sorting by id descending makes the first match the highest id. For example, rows 3 and 7
     * both titled "a" give 7, and no match gives 0.
     */
    public int getModelID(String strTitle) {
        List<LocalRecord> list = new ArrayList<LocalRecord>();
        try {
            list = mDao.queryBuilder()
                    .orderBy("id",false)
                    .where()
                    .eq("Title", strTitle)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        int id=0;
        if (list.size() > 0) {
            id = list.get(0).getId();
        }
        return id;
    }


    public void delete(LocalRecord localRecord) {
        try {
            mDao.delete(localRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Yields null if the query throws.
     */
    public List<LocalRecord> queryAll() {
        List<LocalRecord> list = null;
        try {
            list = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Filters by the MemberID column and returns an empty list, never null, on failure.
     */
    public ArrayList<LocalRecord> queryAll(String strMemberID) {

        ArrayList<LocalRecord> arrayList = new ArrayList<LocalRecord>();
        try {
            List<LocalRecord> list = mDao.queryBuilder()
                    .where()
                    .eq("MemberID", strMemberID)
                    .query();
            arrayList.addAll(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

}
