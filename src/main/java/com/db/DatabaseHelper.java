/*
 * ORMLite open helper for radio.db at version 1, with one table for each entity in TABLES.
 * getHelper keeps one helper per application context. onCreate creates the tables. onUpgrade drops
 * every table with its rows and then recreates them empty.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * An entity gets a table only if it is listed here; tables are created in this order.
     */
    private static final Class<?>[] TABLES = {User.class, LocalMusic.class, LocalProgram.class, LocalRecord.class, MessageInfo.class};
    private static DatabaseHelper instance;
    private final Context mContext;

    private DatabaseHelper(Context context) {
        // Raising the version 1 makes existing installs run onUpgrade on their next open.
        super(context, "radio.db", null, 1);
        mContext = context;
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        // One helper per application: a new application instance gets its own.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // Overrides cannot declare SQLException, so it is wrapped; opening the database then
            // fails instead of going on without tables.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // true ignores errors, so a table that does not exist yet does not stop the
                // upgrade.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
