/*
 * Keeps the install state of the apps listed in HealthyToolsActivity in step with package installs
 * and removals. The package name from the broadcast picks the matching AppInfo, its state is set,
 * and the adapter redraws the list.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrono.safeperiod.modules.more.model.AppInfo;

import java.util.Iterator;

final class PackageChangeReceiver extends BroadcastReceiver {
	
	final HealthyToolsActivity activity;

	PackageChangeReceiver(HealthyToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			try {
				// For package broadcasts the data URI's scheme-specific part is the package name;
				// any exception here, such as a missing URI, is printed and the broadcast is
				// ignored.
				String packageName = intent.getData().getSchemeSpecificPart();
				Iterator<AppInfo> iterator = activity.apps.iterator();
				while (iterator.hasNext()) {
					AppInfo app = iterator.next();
					if (app.packageName.equals(packageName)) {
						app.state = 2;
						activity.adapter.notifyDataSetChanged();
						// Returning here means only the first AppInfo with that package name is
						// updated.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			try {
				String packageName = intent.getData().getSchemeSpecificPart();
				Iterator<AppInfo> iterator = activity.apps.iterator();
				while (iterator.hasNext()) {
					AppInfo app = iterator.next();
					if (app.packageName.equals(packageName)) {
						// After a removal the state is 3 if the downloaded file is still complete,
						// otherwise 1.
						if (app.downloadTask.isComplete()) {
							app.state = 3;
						} else {
							app.state = 1;
						}
						activity.adapter.notifyDataSetChanged();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
