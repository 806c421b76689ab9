/*
 * Keeps, per file name, the downloaded byte count and total size of a download in the Tdownloadlog
 * SQLite table, so a later DownloadTask can rebuild its percent. Each method opens and closes its
 * own database handle; the two setters are synchronized, so their check-then-write steps don't
 * interleave with each other.
 */
package com.alrinor.library.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class DownloadLog {

	DownloadLogOpenHelper helper;

	public DownloadLog(Context context) {
		helper = new DownloadLogOpenHelper(context);
	}

	// 保存下载进度
	public final synchronized void setDownloadedSize(int downloadedSize, String name) {

		// hasRecord closes its handle before the writable one is opened below.
		boolean hasRecordFlag = hasRecord(name);

		SQLiteDatabase database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("filename", name);
		values.put("downloadedsize", Integer.valueOf(downloadedSize));

		// Update touches only the columns in values, so an existing filesize is kept; a new row
		// gets no filesize until setFileSize runs.
		if (hasRecordFlag) {
			database.update("Tdownloadlog", values, "filename = ?",
					new String[] { name });
		} else {
			database.insert("Tdownloadlog", null, values);
		}
		database.close();
	}

	public final boolean hasRecord(String filename) {

		SQLiteDatabase database = helper.getReadableDatabase();

		Cursor cursor = database
				.rawQuery("select * from Tdownloadlog where " + "filename"
						+ " = ?", new String[] { filename });

		int count = cursor.getCount();
		cursor.close();

		if (count > 0) {
			database.close();
			return true;
		} else {
			database.close();
			return false;
		}
	}

	public final int getDownloadedSize(String name) {

		SQLiteDatabase database = helper.getReadableDatabase();

		Cursor cursor = database.rawQuery("select * from Tdownloadlog where "
				+ "filename" + " = ?", new String[] { name });

		int count = cursor.getCount();

		int downloadedSize = 0;

		// Returns 0 when no row matches; with duplicate names only the first row is read.
		if (count > 0 && cursor.moveToNext()) {
			downloadedSize = cursor.getInt(cursor
					.getColumnIndex("downloadedsize"));
		}

		cursor.close();
		database.close();

		return downloadedSize;
	}

	// 保存文件大小
	public final synchronized void setFileSize(int fileSize, String name) {

		boolean hasRecordFlag = hasRecord(name);

		SQLiteDatabase database = helper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("filename", name);
		values.put("filesize", Integer.valueOf(fileSize));

		if (hasRecordFlag) {
			database.update("Tdownloadlog", values, "filename = ?",
					new String[] { name });
		} else {
			database.insert("Tdownloadlog", null, values);
		}

		database.close();
	}
}
