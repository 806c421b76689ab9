/*
 * Creates the SQLite schema for the database file safeperiod.db at schema version 3. It makes
 * tables for collected items, news, luck entries, users, two refresh-time tables, history and more
 * tools. Instances come only from newInstance, which fixes the file name. DatabaseManager keeps
 * the one it makes and opens its connections from it.
 */
package com.telrono.safeperiod.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作助手类
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    
    private DatabaseHelper(Context context, String name) {
        // SQLiteOpenHelper compares 3 with the version stored in the file, and a higher number
        // here makes the next open call onUpgrade.
        super(context, name, null, 3);
    }

    public static DatabaseHelper newInstance(Context context) {
        return new DatabaseHelper(context, "safeperiod.db");
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	//收藏
        db.execSQL("CREATE TABLE IF NOT EXISTS Tcollect (kid INTEGER PRIMARY KEY AUTOINCREMENT, mid TEXT, cid TEXT, title TEXT, iconurl TEXT, shareurl TEXT, commentnum INTEGER, readnum INTEGER,summary TEXT, body TEXT, origin TEXT, publictime TEXT, isnews INTEGER)");
        //新闻
        db.execSQL("CREATE TABLE IF NOT EXISTS Tnews (mid TEXT, cid TEXT, title TEXT, summary TEXT, iconUrl TEXT, origin TEXT, publishTime TEXT, publishTimeMillis INTEGER, shareUrl TEXT, commentNum INTEGER, readNum INTEGER, body TEXT, isSlide INTEGER DEFAULT 0, isOffLine INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Tlucks (mid TEXT, cid TEXT, title TEXT, luck_zh TEXT, luck_ys TEXT,luck_sz TEXT,luck_gs TEXT,luck_aq TEXT,luck_xz TEXT,luck_gz TEXT,luck_cy TEXT,luck_jk TEXT,luck_qz TEXT,luck_zn TEXT,luck_zt TEXT,luck_xx TEXT,iconUrl TEXT, publishTime TEXT, isOffLine INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Tuser (kid INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,password TEXT,nickname TEXT,birthday TEXT,usericon TEXT, gender TEXT,bindcode TEXT,mlastday TEXT,mdays INTEGER,minterval INTEGER,mmode INTEGER,mpregnancy INTEGER,mmanifestation TEXT, isThirdPartyUser INTEGER DEFAULT 0)");
        // Refresh times for luck data, one row per pair of cid and mid, read and written by
        // LuckCategoryRefreshDao.
        db.execSQL("CREATE TABLE IF NOT EXISTS LuckCategoryRefreshTime (cid TEXT,mid TEXT, refreshTime INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TCategoryRefreshTime (cid TEXT, refreshTime INTEGER DEFAULT 0)");
        //历史记录
        db.execSQL("CREATE TABLE IF NOT EXISTS history (History_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,History_text TEXT NOT NULL)");
        //更多工具
        db.execSQL("CREATE TABLE IF NOT EXISTS moretools (more_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,tools_text TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each statement in onCreate uses IF NOT EXISTS, so rerunning it only adds absent tables.
        // Tables that already exist keep their old columns and rows.
        onCreate(db);
    }
}
