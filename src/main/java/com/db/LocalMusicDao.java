/*
 * Wraps an ORMLite Dao for LocalMusic rows, obtained through the shared DatabaseHelper. Every
 * operation catches SQLException, prints the stack trace and falls back to a default, so callers
 * never receive that exception. Lookups yield null or an empty list, and failed writes are only
 * logged.
 */
package com.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicDao {

    private DatabaseHelper helper;
    private Dao<LocalMusic, Integer> mDao;
    private Context context;

    public LocalMusicDao(Context context) {
        this.context = context;
        try {
            // mDao is set only if both calls succeed, and every other method depends on it.
            this.helper = DatabaseHelper.getHelper(context);
            mDao = helper.getDao(LocalMusic.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void add(LocalMusic localMusic) {
        try {

            mDao.create(localMusic);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(LocalMusic localMusic) {
        try {
            mDao.update(localMusic);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose RadioID column equals the argument. The list starts empty, so a
     * failed query also yields null.
     */
    public LocalMusic getLocalMusic2(String RadioID) {

        List<LocalMusic> list = new ArrayList<LocalMusic>();
        try {
            list = mDao.queryBuilder()
                    .where()
                    .eq("RadioID", RadioID)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        LocalMusic model = null;
        if (list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    public void delete() {
        // Returns early when the table is empty or the read failed; otherwise it deletes all rows
        // in one batch call.
        if (queryAll() == null || queryAll().size() == 0) return;
        try {
            mDao.delete(queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(LocalMusic localMusic) {
        try {
            mDao.delete(localMusic);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Gives null, not an empty list, when the query fails, which is why delete() checks for null.
     */
    public List<LocalMusic> queryAll() {
        List<LocalMusic> list = null;
        try {
            list = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Filters on the MemberID column and copies into a new list, so failure yields an empty list
     * rather than null.
     */
    public ArrayList<LocalMusic> queryAll(String strMemberID) {

        ArrayList<LocalMusic> arrayList = new ArrayList<LocalMusic>();
        try {
            List<LocalMusic> list = mDao.queryBuilder()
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
