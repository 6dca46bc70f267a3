/*
 * Wraps an ORMLite Dao for LocalProgram rows, taken from the shared DatabaseHelper. Each method
 * catches SQLException, prints the stack trace and returns a default instead of rethrowing. The
 * defaults differ: single lookups give null, queryAll() gives null, and queryAll(String) gives an
 * empty list.
 */
package com.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LocalProgramDao {

    private DatabaseHelper helper;
    private Dao<LocalProgram, Integer> mDao;
    private Context context;

    public LocalProgramDao(Context context) {
        this.context = context;
        try {
            // mDao is assigned only when getHelper and getDao both succeed.
            this.helper = DatabaseHelper.getHelper(context);
            mDao = helper.getDao(LocalProgram.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void add(LocalProgram localProgram) {
        try {

            mDao.create(localProgram);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first match on the ProgramID column, or null when none match.
     */
    public LocalProgram getLocalProgram(String strProgramID) {
        List<LocalProgram> list = new ArrayList<LocalProgram>();
        try {
            list = mDao.queryBuilder()
                    .where()
                    .eq("ProgramID", strProgramID)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list starts empty, so a failed query falls through to null just like a query with no
        // match.
        LocalProgram model = null;
        if (list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    public void update(LocalProgram localProgram) {
        try {

            mDao.update(localProgram);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        // Skips the delete when there are no rows or the read failed; otherwise it passes the
        // whole list to one batch delete.
        if (queryAll() == null || queryAll().size() == 0) return;
        try {
            mDao.delete(queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(LocalProgram localProgram) {
        try {
            mDao.delete(localProgram);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the query fails, which callers such as delete() must check.
     */
    public List<LocalProgram> queryAll() {
        List<LocalProgram> list = null;
        try {
            list = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Matches rows by the MemberID column and returns an empty list, never null, when the query
     * throws.
     */
    public ArrayList<LocalProgram> queryAll(String strMemberID) {

        ArrayList<LocalProgram> arrayList = new ArrayList<LocalProgram>();
        try {
            List<LocalProgram> list = mDao.queryBuilder()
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
