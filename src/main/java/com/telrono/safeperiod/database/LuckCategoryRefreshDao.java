/*
 * Keeps refresh times for the luck data in table LuckCategoryRefreshTime, keyed by the pair of cid
 * and mid. updateRefreshTime upserts the current time, and isRefreshExpired compares the stored
 * time with a limit in hours. Both methods are synchronized on the class and open and close the
 * shared database around their work.
 */
package com.telrono.safeperiod.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 存储运势分类(cid + mid)的数据刷新时间。
 */
public final class LuckCategoryRefreshDao {
	
    public static synchronized void updateRefreshTime(String cid,String mid) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean hasUpdate = false;
        // Both cid and mid must match, so each mid under a cid gets its own timestamp.
        Cursor cursor = db.query("LuckCategoryRefreshTime", null, "cid = ? and mid=?", new String[]{cid,mid}, null, null, null);
        if (cursor.moveToNext()) {
        	hasUpdate = true;
        }
        
        cursor.close();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("mid", mid);
        values.put("refreshTime", now);
        if (hasUpdate) {
            db.update("LuckCategoryRefreshTime", values, "cid = ?and mid=?", new String[]{cid,mid});
        } else {
            db.insert("LuckCategoryRefreshTime", null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }
	    
    public static synchronized boolean isRefreshExpired(String cid,String mid, int hours) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        long lastRefreshTime = 0;
        Cursor cursor = db.query("LuckCategoryRefreshTime", null, "cid = ?and mid=?", new String[]{cid,mid}, null, null, null);
        if (cursor.moveToNext()) {
            lastRefreshTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        }
        cursor.close();
        long now = System.currentTimeMillis();
        // The elapsed time is counted in whole hours by integer division. A pair that was never
        // stamped reads as time 0, so it is always expired, and hours=0 expires at once.
        boolean isExp = (now - lastRefreshTime) / 1000L / 60L / 60L >= hours;
        DatabaseManager.getInstance().closeDatabase();
        return isExp;
        
    }

}
