/*
 * Application subclass that stores a static reference to itself in onCreate. It also keeps an
 * ordered list of activities, newest last, which can be pushed onto, popped, or cut down to the
 * newest entry.
 */
package com.telrono.safeperiod;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public class RKApplication extends Application {

	/**
	 * Null until onCreate runs.
	 */
	private static RKApplication instance = null;

	public static RKApplication getInstance() {
		return instance;
	}

	private ArrayList<Activity> activityStack = new ArrayList<Activity>();

	public final void pushActivity(Activity activity) {
		try {
			this.activityStack.add(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void popActivity() {
		try {
			// On an empty list the index is -1; the resulting exception is caught and printed, and
			// the list stays unchanged.
			this.activityStack.remove(this.activityStack.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Finishes every tracked activity except the most recent one
	public final void finishOtherActivities() {
		if (!activityStack.isEmpty()) {
			try {
				Activity last = this.activityStack.remove(this.activityStack.size() - 1);
				for (int i = activityStack.size() - 1; i >= 0; i--) {
					this.activityStack.get(i).finish();
				}
				// The list is rebuilt to hold only the saved newest activity.
				activityStack.clear();
				activityStack.add(last);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
