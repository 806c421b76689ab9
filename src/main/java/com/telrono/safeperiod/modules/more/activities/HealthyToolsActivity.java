/*
 * Lists apps fetched from a server and lets the user download, pause, resume, install or launch
 * each one by tapping its row. onCreate registers a package add/remove receiver and calls
 * loadApps. onResult parses the JSON into AppInfo objects, gives each one its own DownloadTask
 * whose notification id is its list position, derives each state and hands the list to
 * AppListAdapter. Download callbacks look up the app by that id in apps to update its state or
 * progress, and row taps branch on the state. onDestroy unregisters the receiver and detaches this
 * activity from every task.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.DeviceInfo;
import com.alrinor.library.util.download.DownloadListener;
import com.alrinor.library.util.download.DownloadTask;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.more.adapters.AppListAdapter;
import com.telrono.safeperiod.modules.more.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthyToolsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DownloadListener, LoadListener {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so these two calls must stay paired.
	 */
	private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);
	
	AppListAdapter adapter;
	/**
	 * Each task's notification id is its index in this list. The adapter holds the same AppInfo
	 * references, so changes made here appear after notifyDataSetChanged.
	 */
	ArrayList<AppInfo> apps;
	private RKLoadLayout loadLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthy_tools);
		enableSwipeBack();
		
		this.adapter = new AppListAdapter(this);
		apps = new ArrayList<AppInfo>();
		loadLayout = (RKLoadLayout) findViewById(R.id.rk_load_layout);
		loadLayout.setListener(this);
		findViewById(R.id.title_back_button).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.health_app_list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
		loadApps();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(packageReceiver);
		if (apps != null) {
			for (AppInfo app : apps) {
				DownloadTask task = app.downloadTask;
				if (task != null) {
					// Clearing the listeners stops running downloads from calling back into a
					// destroyed activity.
					task.setListener(null);
				}
			}
		}
		super.onDestroy();
	}

	// States: 1 not downloaded, 2 installed, 3 downloaded, 4 paused, 5 downloading
	private void updateInstallStates() {
		// Installed takes priority over any download state. Otherwise the task is checked in this
		// order: complete, downloading (which also copies its progress), then resumable. So a task
		// that is both complete and resumable counts as downloaded.
		for (AppInfo app : apps) {
			boolean installed = DeviceInfo.isAppInstalled(this, app.packageName);
			if (installed) {
				app.state = 2;
			} else {
				if (app.downloadTask.isComplete()) {
					app.state = 3;
				} else if (app.downloadTask.isDownloading()) {
					app.state = 5;
					app.progress = app.downloadTask.getProgress();
				} else if (app.downloadTask.canResume()) {
					app.state = 4;
				} else {
					app.state = 1;
				}
			}
		}
	}

	private void loadApps() {
		// The loading state shows until onResult replaces it with success, no-data or fail.
		loadLayout.setState(LoadState.LOADING);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", "getApps");
		params.put("name", "com.telrono.safeperiod");
		params.put("isencrypt", "1");
		requestDefault(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_button:
			finish();
			break;
		}
	}

	@Override
	public final void onResult(RequestResult requestResult) {
		if (requestResult.getResultCode() == LoadState.SUCCESS) {
			try {
				loadLayout.setState(LoadState.SUCCESS);
				String content = requestResult.getMessage();
				// The body must be a JSON object holding a "datas" array; any parse error, missing
				// key or wrong type falls into the catch and shows LOAD_FAIL.
				JSONArray datas = new JSONObject(content).getJSONArray("datas");
				// Clearing first means a retry replaces the list rather than adding to it.
				apps.clear();
				if (datas.length() != 0) {
					for (int i = 0; i < datas.length(); i++) {
						JSONObject json = datas.getJSONObject(i);
						AppInfo info = new AppInfo();
						info.id = json.getInt("id");
						info.name = json.getString("name");
						info.downloadUrl = json.getString("downloadurl");
						info.imgUrl = json.getString("imgurl");
						info.packageName = json.getString("baoname");
						info.className = json.getString("classname");
						info.version = json.getInt("version");
						info.content = json.getString("content");
						DownloadTask task = new DownloadTask(this, info.downloadUrl);
						// The row position doubles as the notification id, which every download
						// callback uses as an index into apps.
						task.setNotificationId(i);
						task.setListener(this);
						info.downloadTask = task;
						apps.add(info);
					}
					// States are derived only after every task exists, because each non-installed
					// app queries its own task.
					updateInstallStates();
					adapter.setApps(apps);
				} else {
					// An empty array switches the SUCCESS state set above to NODATA.
					loadLayout.setState(LoadState.NODATA);
				}
			} catch (Exception e) {
				loadLayout.setState(LoadState.LOAD_FAIL);
				e.printStackTrace();
			}

		} else {
			loadLayout.setState(LoadState.LOAD_FAIL);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter returns the same AppInfo object held in apps, so a state set here is also
		// seen by the download callbacks.
		AppInfo info = (AppInfo) parent.getAdapter().getItem(position);
		switch (info.state) {
		case 1: // not downloaded
			info.downloadTask.start();
			break;
		case 5: // downloading
			// Pausing sets state 4 immediately instead of waiting for a callback.
			info.downloadTask.stop();
			info.state = 4;
			adapter.notifyDataSetChanged();
			break;
		case 4: // paused
			info.downloadTask.restart();
			break;
		case 3: // downloaded
			File file = info.downloadTask.getFile();
			// If the downloaded file has been deleted, a toast reports it and the row drops back
			// to state 1, so the next tap downloads again.
			if (file.exists()) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
				startActivity(install);
			} else {
				ToastUtils.showToast("文件不存在,请重新下载");
				info.state = 1;
				adapter.notifyDataSetChanged();
			}
			break;
		case 2: // installed
			String packageName = info.packageName;
			Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
			// An installed package may have no launch intent; the tap then does nothing.
			if (launchIntent != null) {
				startActivity(launchIntent);
			}
			break;
		}
	}

	/**
	 * The progress value last pushed to the list; a single field shared by every download.
	 */
	private int lastProgress;

	@Override
	public final void onRetry() {
		loadApps();
	}

	@Override
	public final void onStart(int notificationId) {
		// Reset so the first progress report after a start is always shown.
		lastProgress = 0;
		apps.get(notificationId).state = 5;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onProgress(int notificationId, int progress) {
		// Throttles redraws: a report is shown if it is the first since a start or more than 5
		// above the last one shown. With 10 shown last, 15 is skipped and 16 is shown.
		if (progress - lastProgress > 5 || lastProgress == 0) {
			apps.get(notificationId).progress = progress;
			adapter.notifyDataSetChanged();
			lastProgress = progress;
		}
	}

	@Override
	public final void onComplete(int notificationId) {
		apps.get(notificationId).state = 3;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onError(int notificationId) {
		AppInfo info = apps.get(notificationId);
		// A failed download is shown as paused (4), so the next tap calls restart rather than
		// start.
		info.state = 4;
		adapter.notifyDataSetChanged();
		ToastUtils.showToast(info.name + "下载失败");
	}
}
