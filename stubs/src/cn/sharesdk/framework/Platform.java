package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK sign-in platform: keeps no session (isValid is false), and showUser
 * answers at once through the listener's onComplete with the local test user in getDb().
 */
public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
	}

	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("nickname", db.getUserName());
			res.put("figureurl", db.getUserIcon());
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}
}
