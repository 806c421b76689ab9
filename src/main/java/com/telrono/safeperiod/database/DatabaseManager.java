/*
 * Shares one SQLiteDatabase connection across the DAOs by reference counting. Each openDatabase
 * call must be matched by exactly one closeDatabase call. The first open creates the connection
 * from the DatabaseHelper, and the close that brings the count back to zero closes it and drops
 * the reference. The singleton is built on the first getInstance call and needs the application
 * instance.
 */
package com.telrono.safeperiod.database;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.telrono.safeperiod.app.RKApplication;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLDatabase管理类
 */
public class DatabaseManager {
    
    private AtomicInteger openCount = new AtomicInteger();

    private static DatabaseManager instance;
    private static DatabaseHelper helper;
    private SQLiteDatabase database;
    
    private DatabaseManager() {
        helper = DatabaseHelper.newInstance(RKApplication.getInstance().getApplicationContext());
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }
    
    @SuppressLint("NewApi")
    public synchronized final SQLiteDatabase openDatabase() {
        // A connection is opened only when the count goes from zero to one, and later callers
        // share it. Write-ahead logging is on from API 11, so reads can run alongside a write.
        if (openCount.incrementAndGet() == 1) {
            /**
             * Opens a connection to the database. Must be closed when last access to database
             * finished.
             */
            database = helper.getWritableDatabase();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                database.enableWriteAheadLogging();
            }
        }
        return database;
    }
    
    public synchronized final void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            /**
             * Closes a connection to a database
             */
            database.close();
            database = null;
        }
    }
}
