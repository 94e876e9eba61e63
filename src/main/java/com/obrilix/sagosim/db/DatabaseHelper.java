/*
 * Opens the app's single SQLite database through ORMLite and builds its four tables:
 * MessageDataDB, MessageDataDB2, MessageDataDB3 and DiaRecordDB. getHelper hands out one shared
 * instance. onCreate makes the tables on first open. onUpgrade drops all four tables and makes
 * them again, so any version bump throws away every stored message and call record.
 */
package com.obrilix.sagosim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database: one helper for the whole process, with the tables of the DAOs.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "sagosim.db";
    /**
     * Raising this runs onUpgrade on the next open, and that erases every row.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so an Activity passed in is
            // not held by the static instance.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MessageDataDB.class);
            TableUtils.createTable(connectionSource, MessageDataDB2.class);
            TableUtils.createTable(connectionSource, MessageDataDB3.class);
            // A new table class must be listed here and in onUpgrade, or its table will not exist.
            TableUtils.createTable(connectionSource, DiaRecordDB.class);
        } catch (SQLException e) {
            // If one createTable fails, the tables after it are not made; the error is only
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true argument ignores errors, so a table that does not exist yet does not stop
            // the drop.
            TableUtils.dropTable(connectionSource, MessageDataDB.class, true);
            TableUtils.dropTable(connectionSource, MessageDataDB2.class, true);
            TableUtils.dropTable(connectionSource, MessageDataDB3.class, true);
            TableUtils.dropTable(connectionSource, DiaRecordDB.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
