package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's stored platform account: always the fixed local test user.
 */
public class PlatformDb {
	public static final String TEST_USER_ID = "qzone-test-user";
	public static final String TEST_USER_NAME = "QQ Tester";
	public static final String TEST_USER_ICON = "http://127.0.0.1:18080/files/avatar.png";
	public static final String TEST_USER_GENDER = "f";

	public String getUserId() {
		return TEST_USER_ID;
	}

	public String getUserName() {
		return TEST_USER_NAME;
	}

	public String getUserIcon() {
		return TEST_USER_ICON;
	}

	public String getUserGender() {
		return TEST_USER_GENDER;
	}
}
