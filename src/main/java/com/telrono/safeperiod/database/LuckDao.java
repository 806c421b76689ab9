/*
 * Replaces the stored luck entries of one category in table Tlucks with a newly fetched list.
 * saveLucks is package-private and is reached through LuckSaveTask. It is synchronized on the
 * class and wraps its work in one open and close of the shared database.
 */
package com.telrono.safeperiod.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

public final class LuckDao {

	static synchronized void saveLucks(ArrayList<NewsItem> lucks, String cid) {
	    SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
	    // A null or empty list writes nothing, so the stored entries are kept.
	    if (lucks != null && lucks.size() > 0) {
	        // Clears the rows for the given cid and the first item's mid, except rows whose
	        // isOffLine is 1. Only the first item's mid is used here, so rows for other mids in
	        // the list stay until they are updated below.
	        db.delete("Tlucks", "cid=? AND mid=? AND isOffLine<>1", new String[]{cid, lucks.get(0).mid});
	        
	        for (NewsItem item : lucks) {
	            boolean hasUpdate = false;
	            // The lookup uses each item's own cid and mid, so an offline row that survived the
	            // delete is updated in place rather than duplicated.
	            Cursor cursor = db.query("Tlucks", null, "cid = ? AND mid = ?", new String[]{item.cid, item.mid}, null, null, null);
	            if (cursor.moveToNext()) {
	                hasUpdate = true;
	            }
	            cursor.close();
	            
	            ContentValues values = new ContentValues();
	            values.put("mid", item.mid);
	            values.put("cid", item.cid);
	            values.put("title", item.title);
	            values.put("luck_zh", item.luckZh);
	            values.put("luck_ys", item.luckYs);
	            values.put("luck_sz", item.luckSz);
	            values.put("luck_xz", item.luckXz);
	            values.put("luck_gs", item.luckGs);
	            values.put("luck_gz", item.luckGz);
	            values.put("luck_cy", item.luckCy);
	            values.put("luck_jk", item.luckJk);
	            values.put("luck_qz", item.luckQz);
	            values.put("luck_aq", item.luckAq);
	            values.put("luck_zn", item.luckZn);
	            values.put("luck_zt", item.luckZt);
	            values.put("luck_xx", item.luckXx);
	            values.put("iconUrl", item.iconUrl);
	            values.put("publishTime", item.publishTime);
	            if (hasUpdate) {
	            	db.update("Tlucks", values, "cid = ? AND mid = ?", new String[]{item.cid, item.mid});
	            } else {
	            	db.insert("Tlucks", null, values);
	            }
	        }
	    } 
	    DatabaseManager.getInstance().closeDatabase();         
	}
}
