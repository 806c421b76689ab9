/*
 * Creates the bpdlog.db database, schema version 1, with one table of per-file download progress.
 */
package com.alrinor.library.util.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DownloadLogOpenHelper extends SQLiteOpenHelper {

	public DownloadLogOpenHelper(Context context) {
		super(context, "bpdlog.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase database) {

		database.execSQL("CREATE TABLE IF NOT EXISTS Tdownloadlog (id integer primary key autoincrement, filename TEXT, downloadedsize INTEGER, filesize INTEGER)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase database,
			int oldVersion, int newVersion) {

		// A version change drops the table and all saved progress before rebuilding it empty.
		database.execSQL("DROP TABLE IF EXISTS Tdownloadlog");
		onCreate(database);
	}
}
