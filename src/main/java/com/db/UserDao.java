/*
 * Keeps at most one member in tb_user through the shared DatabaseHelper. addUser copies a login
 * response into a new row after clearing the table. getUser returns that row, or null when the
 * table is empty. delete clears the table. update writes back changes to a row that getUser
 * returned.
 */
package com.db;

import android.content.Context;

import com.http.UserLogin;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Holds the one logged-in member: addUser replaces any earlier row, delete logs out.
 */
public class UserDao {
    private Dao<User, Integer> mDao;

    public UserDao(Context context) {
        try {
            // The DAO comes from the helper shared by the application, so every UserDao works on
            // the same database.
            mDao = DatabaseHelper.getHelper(context).getDao(User.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addUser(UserLogin login) {
        User user = new User();
        user.setMemberID(login.getMemberID());
        user.setLoginName(login.getLoginName());
        user.setNickName(login.getNickName());
        user.setMobilePhone(login.getMobilePhone());
        user.setSex(login.getSex());
        user.setEmail(login.getEmail());
        user.setAddress(login.getAddress());
        user.setBirthday(login.getBirthday());
        user.setHeadImage(login.getHeadImage());
        // Clearing before create keeps the table at one row; if create then fails, the table is
        // left empty and getUser returns null.
        delete();
        try {
            mDao.create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nobody is logged in.
     */
    public User getUser() {
        try {
            List<User> users = mDao.queryForAll();
            // With the one-row rule, the first row is the only one.
            return users.isEmpty() ? null : users.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void update(User user) {
        try {
            // Rows are matched by the generated id, so the object must come from getUser and not
            // be built fresh.
            mDao.update(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        try {
            // A delete builder with no where clause removes every row.
            mDao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
