/*
 * Downloads APKs in the background, starting one DownloadTask per start request while external
 * storage is mounted. A shared counter rises as each task starts and falls when the task reports
 * completion or error. When the counter returns to zero, the service stops itself.
 */
package com.telrono.safeperiod.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.alrinor.library.util.download.DownloadListener;
import com.alrinor.library.util.download.DownloadTask;

import java.util.Random;

/** 
 * 在后台下载APK(需要外部存储已挂载)
 * 
 */
public class RKDownloadApksService extends Service implements DownloadListener {

	/**
	 * Number of tasks started and not yet finished, shared by onStartCommand and the listener
	 * callbacks.
	 */
	private int activeTasks;


	/**
	 * 当任务执行完毕调用此方法。<br>
	 * 功能描述：停止服务(所有后台任务执行结束后)
	 * 
	 */
	public final synchronized void onTaskFinished() {
		activeTasks--;
		if (activeTasks == 0) {
			stopSelf();
		}
	}

	@Override
	public void onStart(int notificationId) {
	}

	@Override
	public void onProgress(int notificationId, int progress) {
	}

	@Override
	public void onComplete(int notificationId) {
		onTaskFinished();
	}

	@Override
	public void onError(int notificationId) {
		onTaskFinished();
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		boolean exist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (exist) {
			if (intent != null) {
				String name = intent.getStringExtra("appname");
				String url = intent.getStringExtra("appurl");
				DownloadTask task = new DownloadTask(this, url);
				// nextInt(10000) gives 0 to 9999, so with integer division the id ranges from 0 to
				// 1263 (9999*12/95), and two tasks can draw the same id.
				task.setNotificationId(new Random().nextInt(10000) * 12 / 95);
				task.setListener(this);
				activeTasks++;
				task.start();
			}
		}
		// The system won't recreate the service after its process is killed, so unfinished
		// downloads are not resumed.
		return START_NOT_STICKY;
	}

}
