/*
 * Stores and reads cached news for a category in table Tnews, split into ordinary and slide items
 * by the isSlide flag. saveNewsLists is reached through NewsSaveTask. It clears each kind for the
 * cid, then upserts the new items through saveNews, which builds the columns with toContentValues.
 * getSlideList reads back the newest slides. Each entry point opens and closes the shared database
 * once, and saveNews uses the connection it is given.
 */
package com.telrono.safeperiod.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

/**
 * 存储某数据类型的 新闻lists。
 */
public final class NewsDao {

	public static ContentValues toContentValues(NewsItem news) {
		ContentValues values = new ContentValues();
		values.put("mid", news.mid);
		values.put("cid", news.cid);
		values.put("title", news.title);
		values.put("summary", news.summary);
		values.put("iconUrl", news.iconUrl);
		values.put("origin", news.origin);
		values.put("publishTime", news.publishTime);
		values.put("publishTimeMillis", news.publishTimeMillis);
		values.put("shareUrl", news.shareUrl);
		values.put("commentNum", news.commentNum);
		// readNum and body are left out when unset, so an update keeps the stored values instead
		// of replacing them with 0 or null.
		if (news.readNum > 0) {
            values.put("readNum", news.readNum);
        }
		
		if (news.body != null) {
			values.put("body", news.body);
		}
		return values;
	}
	
	public static ArrayList<NewsItem> getSlideList(String cid){
		
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// LIMIT 0,3 means offset 0 and count 3, so it returns at most three slides, newest
		// publishTimeMillis first.
		String sql = "SELECT * FROM Tnews WHERE cid=? AND isSlide=1 ORDER BY publishTimeMillis DESC LIMIT 0,3";
		Cursor cursor = db.rawQuery(sql, new String[] { cid });
		ArrayList<NewsItem> list = new ArrayList<NewsItem>();
		while (cursor.moveToNext()) {
			NewsItem item = new NewsItem();
			item.mid = cursor.getString(cursor.getColumnIndex("mid"));
			item.cid = cid;
			item.title = cursor.getString(cursor.getColumnIndex("title"));
			item.summary = cursor.getString(cursor.getColumnIndex("summary"));
			item.iconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
			item.origin = cursor.getString(cursor.getColumnIndex("origin"));
			item.publishTime = cursor.getString(cursor.getColumnIndex("publishTime"));
			item.publishTimeMillis = cursor.getLong(cursor.getColumnIndex("publishTimeMillis"));
			item.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
			item.commentNum = cursor.getInt(cursor.getColumnIndex("commentNum"));
			item.readNum = cursor.getInt(cursor.getColumnIndex("readNum"));
			item.body = cursor.getString(cursor.getColumnIndex("body"));
			list.add(item);
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}
    
	private static void saveNews(SQLiteDatabase db, NewsItem news, boolean isSlide) {
		boolean hasUpdate = false;
		// Rows are matched by mid alone, so an item already stored under another cid is updated
		// and its cid is rewritten.
		Cursor cursor = db.query("Tnews", null, "mid = ?", new String[]{news.mid}, null, null, null);
		if (cursor.moveToNext()) {
			hasUpdate = true;
		}
		cursor.close();
		ContentValues values = toContentValues(news);
		// isSlide is only ever set to 1 here. Saving an ordinary item over an existing row leaves
		// that row's old isSlide value.
		if (isSlide) {
			values.put("isSlide", 1);
		}
		if (hasUpdate) {
			db.update("Tnews", values, "mid = ?", new String[]{news.mid});
		} else {
			db.insert("Tnews", null, values);
		}
	}
	
	static synchronized void saveNewsLists(ArrayList<NewsItem> news, ArrayList<NewsItem> slide, String cid) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		if (news != null && news.size() > 0) {
			// Each delete runs only when its list is non-empty, and rows with isOffLine set to 1
			// are not deleted.
			db.delete("Tnews", "cid=? AND isSlide<>1 AND isOffLine<>1", new String[]{cid});
			for (NewsItem item : news) {
				saveNews(db, item, false);
			}
		}

		if (slide != null && slide.size() > 0) {
			db.delete("Tnews", "cid=? AND isSlide=1 AND isOffLine<>1", new String[]{cid});
			for (NewsItem item : slide) {
				saveNews(db, item, true);
			}
		}
		DatabaseManager.getInstance().closeDatabase();
	}

}
