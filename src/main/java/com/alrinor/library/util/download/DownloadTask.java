/*
 * Runs one download of a URL into the app's external files folder, showing a notification and
 * remembering progress across instances. The constructor restores the last percent from
 * DownloadLog; start launches a DownloadThread that reports through the handler, and
 * DownloadHandlerCallback writes back into this task's package-private fields and notification.
 * setNotificationId and setListener should be called before start, since start reads both.
 */
package com.alrinor.library.util.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.RemoteViews;

import com.alrinor.library.R;
import com.alrinor.library.util.StorageDirs;
import com.alrinor.library.widgets.ToastUtils;

import java.io.File;

public final class DownloadTask {

	Context context;

	String url;
	String fileName;

	// 目标文件
	File file;
	
	private DownloadThread thread;
	private Handler handler;
	private DownloadLog downloadLog;

	DownloadListener listener;

	int notificationId;
	int progress;

	Notification notification;
	NotificationManager notificationManager;

	String name;
	/**
	 * Read only in the constructor, so changing it affects only tasks created afterwards.
	 */
	public static String folderName = "libdownloadapps";

	// SD卡可用
	private boolean sdCardAvailable = true;

	// 下载中
	boolean downloading = false;

	public DownloadTask(Context context, String url) {

		// A Handler built this way uses the creating thread's Looper, so callbacks run on that
		// thread; the task must be constructed on a thread that has one.
		this.handler = new Handler(new DownloadHandlerCallback(this));
		this.context = context;
		this.url = url;
		fileName = null;

		sdCardAvailable = StorageDirs.isExternalStorageMounted();

		// Takes the text after the last slash as the file name, e.g. .../dl/app.apk gives app.apk;
		// a URL ending in a slash yields an empty name.
		String name = this.url.substring(this.url.lastIndexOf("/") + 1);

		if (fileName == null) {
			this.fileName = name;
		}

		file = StorageDirs.getFile(this.context, name, folderName);

		int percent = 0;

		// 已下载,应获取进度
		downloadLog = new DownloadLog(this.context);

		boolean hasRecord = downloadLog.hasRecord(name);

		if (hasRecord) {

			int downloadedSize = downloadLog.getDownloadedSize(name);

			SQLiteDatabase database = downloadLog.helper.getReadableDatabase();

			Cursor cursor = database.rawQuery("select * from Tdownloadlog where " + "filename" + " = ?", new String[] { name });

			int count = cursor.getCount();

			int fileSize = -1;
			if (count > 0 && cursor.moveToNext()) {
				fileSize = cursor.getInt(cursor.getColumnIndex("filesize"));
			}

			cursor.close();
			database.close();

			if (fileSize == 0) {
				percent = 0;
			} else {
				// For example, 512 of 1024 bytes restores 50 percent.
				percent = (int) (downloadedSize * 100L / fileSize);
			}
		}

		this.progress = percent;
	}

	/**
	 * 开始下载
	 */
	public final void start() {

		if (!sdCardAvailable) {
			ToastUtils.showToast("SD卡不存在,无法下载");
			return;
		}

		thread = new DownloadThread(this.context, this.handler, this.url);
		thread.start();

		// 通知开始
		if (this.listener != null) {
			this.listener.onStart(this.notificationId);
		}

		// The notification is built once and reused, so restart keeps the existing one instead of
		// posting a new one.
		if (this.notification == null) {

			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			// 显示进度
			notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.icon = R.drawable.icon_download;
			notification.tickerText = fileName + "开始下载";

			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);

			contentView.setProgressBar(R.id.progressBar, 100, 0, false);
			contentView.setTextViewText(R.id.title, fileName + " 正在下载 0%");
			contentView.setImageViewResource(R.id.icon, R.drawable.icon_download);

			notification.contentView = contentView;

			notificationManager.notify(notificationId, notification);

		}
		downloading = true;
	}

	public final void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public final void setListener(DownloadListener downloadListener) {
		this.listener = downloadListener;
	}

	/**
	 * 中止下载
	 */
	public final void stop() {

		if (this.thread != null) {
			thread.stopDownload();
		}

		downloading = false;
	}

	/**
	 * 重启下载
	 */
	public final void restart() {

		// Same as start, creating a new DownloadThread each time.
		start();
	}

	public final int getProgress() {
		return progress;
	}

	public final File getFile() {
		return file;
	}

	public final boolean canResume() {
		// True only when idle with a partial percent, 1 to 99, and the target file still on disk.
		return (!downloading && (progress != 0) && (progress < 100) && file.exists());
	}

	public final boolean isComplete() {

		boolean exists = this.file.exists();
		// Completion needs both the file and a reported percent of exactly 100.
		boolean hundred = (this.progress == 100);
		return (exists && hundred);
	}

	public final boolean isDownloading() {
		return downloading;
	}
}
