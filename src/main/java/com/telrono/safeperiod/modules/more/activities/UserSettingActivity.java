/*
 * Settings page showing the image cache's size with a button to clear it, plus links to the
 * settings and constellation screens. onCreate sums the file sizes under the cache directory and
 * formats them. Each link starts its target screen with isSplash false and closes this one.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrinor.library.http.RequestResult;
import com.alrinor.library.imageloader.CacheFiles;
import com.alrinor.library.imageloader.ImageLoader;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 用户设置界面
 */
public class UserSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private String pageTitle;

	private TextView cacheSizeText;

	ArrayList<String> items = new ArrayList<String>();

	@Override
	public final void onResult(RequestResult result) {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.return_btn_tool:
			finish();
			break;
		case R.id.clean:
			// The label is reset only when clearing reports success; otherwise the old size stays.
			if (ImageLoader.clearDiskCache(this)) {
				cacheSizeText.setText("0.0K");
			}
			break;
		case R.id.user_setting_setting:
			intent.setClass(this, SettingActivity.class);
			intent.putExtra("isSplash", false);
			startActivity(intent);// 启动页面跳转
			// This page is finished after the jump, so going back from the target screen does not
			// return here.
			finish();
			break;
		case R.id.user_setting_constellation:
			intent.setClass(this, ConstellationActivity.class);
			intent.putExtra("isSplash", false);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_note);
		enableSwipeBack();

		pageTitle = this.getIntent().getStringExtra("mypost_title");

		findViewById(R.id.user_setting_constellation).setOnClickListener(this);
		findViewById(R.id.user_setting_setting).setOnClickListener(this);
		findViewById(R.id.clean).setOnClickListener(this);

		TextView btnleft = (TextView) findViewById(R.id.return_btn_tool);

		cacheSizeText = (TextView) findViewById(R.id.cacheSize);
		btnleft.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.tv_title);
		ImageButton btnright = (ImageButton) findViewById(R.id.new_btn_tool);

		title.setText(pageTitle);
		btnleft.setText("返回");
		btnleft.setVisibility(View.VISIBLE);
		btnright.setVisibility(View.GONE);

		File cacheDir = CacheFiles.getCacheDirectory(this);
		String cache = "0.0K";
		try {
			// Counts the files at the top level and the files directly inside each subdirectory;
			// entries nested further are not walked.
			File[] files = cacheDir.listFiles();
			long cacheSize = 0;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					File subFile = files[i];
					long size = 0;
					if (subFile.exists()) {
						for (File child : subFile.listFiles()) {
							size += child.length();
						}
					}
					cacheSize += size;
				} else {
					cacheSize += files[i].length();
				}
			}
			DecimalFormat df = new DecimalFormat("0.0");
			// Under 1 MiB shows kilobytes, under 1 GiB megabytes, else gigabytes, each with one
			// decimal: 1536 bytes gives "1.5K", 3145728 gives "3.0M".
			if (cacheSize < 1024 * 1024) {
				cache = df.format((double) cacheSize / 1024) + "K";
			} else if (cacheSize < 1024 * 1024 * 1024) {
				cache = df.format((double) cacheSize / (1024 * 1024)) + "M";
			} else {
				cache = df.format((double) cacheSize / (1024 * 1024 * 1024))
						+ "G";
			}
		} catch (Exception e) {
			// Any failure, such as a null listing for a missing directory, is printed and leaves
			// "0.0K".
			e.printStackTrace();
		}

		cacheSizeText.setText(cache);
	}
}
