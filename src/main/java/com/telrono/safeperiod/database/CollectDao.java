/*
 * Checks and removes collected items in table Tcollect, matched by mid; each call opens and closes
 * the shared database through DatabaseManager.
 */
package com.telrono.safeperiod.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CollectDao {
    
    public static boolean isCollected(String mid) {
        boolean isCollected = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from Tcollect where mid = ?", new String[]{mid});
        // Any number of matching rows counts as collected, and removeCollect deletes every row
        // with that mid.
        if (cursor.getCount() > 0) {
            isCollected = true;
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return isCollected;
    }
    
    public static void removeCollect(String mid) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete("Tcollect", "mid = ?", new String[]{mid});
        DatabaseManager.getInstance().closeDatabase();
    }
    
}
