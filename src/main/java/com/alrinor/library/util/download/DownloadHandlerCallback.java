package com.alrinor.library.util.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.alrinor.library.R;

import java.io.File;

/**
 * Applies download events, posted as messages to a DownloadTask's handler, to that task: it
 * updates the task's state fields, forwards them to the listener and redraws the task's
 * notification. A what of -1 marks failure, 0 carries a percent in arg1, and 1 marks success; any
 * other code is ignored.
 */
final class DownloadHandlerCallback implements Handler.Callback {

	final DownloadTask task;

	DownloadHandlerCallback(DownloadTask task) {
		this.task = task;
	}

	@Override
	public final boolean handleMessage(Message message) {

		switch (message.what) {

		// 下载失败
		case -1:
			task.downloading = false;

			if (task.listener != null) {
				task.listener.onError(task.notificationId);
			}

			task.notification.icon = R.drawable.icon_download;
			task.notification.setLatestEventInfo(task.context, task.fileName, "下载失败。", null);
			task.notificationManager.notify(task.notificationId,
					task.notification);
			break;

		// 下载中,更新进度
		case 0:
			// Storing the percent here is what getProgress, canResume and isComplete later read.
			task.progress = message.arg1;

			if (task.listener != null) {
				task.listener.onProgress(task.notificationId, task.progress);
			}

			// 正在下载[进度条]
			task.notification.contentView.setProgressBar(R.id.progressBar,
					100, task.progress, false);

			task.notification.contentView.setTextViewText(R.id.title,
					task.fileName + " 正在下载" + task.progress + "%");

			task.notification.contentView.setImageViewResource(R.id.icon,
					R.drawable.icon_download);

			task.notificationManager.notify(task.notificationId,
					task.notification);
			break;

		// 下载成功
		case 1:
			task.downloading = false;

			if (task.listener != null) {
				task.listener.onComplete(task.notificationId);
			}

			// Tapping the notification opens the saved file as an APK.
			final Uri uri = Uri.fromFile(task.file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");

			PendingIntent pendingIntent = PendingIntent.getActivity(
					task.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			task.notification.icon = R.drawable.icon_download;
			task.notification.defaults = Notification.DEFAULT_SOUND;
			task.notification.setLatestEventInfo(task.context, task.fileName,
					"下载完成,点击安装。", pendingIntent);

			task.notificationManager.notify(task.notificationId, task.notification);

			// AutoInstall apk
			final Context context = task.context;

			final File apkFile = task.file;

			// Besides the notification action, an install screen is opened at once when the file
			// is on disk.
			if (apkFile.exists()) {

				Intent installIntent = new Intent(Intent.ACTION_VIEW);

				// NEW_TASK is needed because the context may not be an Activity, and startActivity
				// from a non-Activity context requires it.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				installIntent.setDataAndType(Uri.parse("file://"
						+ apkFile.toString()),
						"application/vnd.android.package-archive");

				context.startActivity(installIntent);
			}
			break;

		// 其他
		default:
			break;
		}

		// Returning true tells the Handler that every message, including unknown codes, was
		// handled here.
		return true;
	}

}
