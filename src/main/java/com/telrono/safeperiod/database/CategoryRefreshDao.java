/*
 * Records and checks, per category id, when that category's data was last refreshed, kept as one
 * row per cid in TCategoryRefreshTime. updateRefreshTime stamps the current time, and
 * isRefreshExpired and getRefreshTime read that stamp back. Each method opens the shared database
 * through DatabaseManager and closes it before returning. All three are synchronized on the class,
 * so a check cannot interleave with a write.
 */
package com.telrono.safeperiod.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 存储当前Categoryid的数据刷新时间。
 */
public final class CategoryRefreshDao {
    
    public static synchronized void updateRefreshTime(String cid) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean hasUpdate = false;
        // The existing row is looked up first so the write below updates it rather than inserting
        // a second row for the same cid.
        Cursor cursor = db.query("TCategoryRefreshTime", null, "cid = ?", new String[]{cid}, null, null, null);
        if (cursor.moveToNext()) {
            hasUpdate = true;
        }
        cursor.close();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("refreshTime", now);
        if (hasUpdate) {
            db.update("TCategoryRefreshTime", values, "cid = ?", new String[]{cid});
        } else {
            db.insert("TCategoryRefreshTime", null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }
    
    public static synchronized boolean isRefreshExpired(String cid, int hours) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        long lastRefreshTime = 0;
        Cursor cursor = db.query("TCategoryRefreshTime", null, "cid = ?", new String[]{cid}, null, null, null);
        if (cursor.moveToNext()) {
            lastRefreshTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        }
        cursor.close();
        long now = System.currentTimeMillis();
        // Elapsed milliseconds become whole hours by integer division. For example, 90 minutes is
        // 5,400,000 ms, which gives 1, so hours=1 is expired and hours=2 is not. With no row,
        // lastRefreshTime stays 0 and the result is true.
        boolean isExp = (now - lastRefreshTime) / 1000L / 60L / 60L >= hours;
        DatabaseManager.getInstance().closeDatabase();
        return isExp;
    }
    
    public static synchronized long getRefreshTime(String cid) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Returns 0 when the cid has never been stamped.
        long lastRefreshTime = 0;
        Cursor cursor = db.query("TCategoryRefreshTime", null, "cid = ?", new String[]{cid}, null, null, null);
        if (cursor.moveToNext()) {
            lastRefreshTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return lastRefreshTime;
    }
    
}
