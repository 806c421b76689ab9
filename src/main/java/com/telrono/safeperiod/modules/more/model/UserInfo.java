package com.telrono.safeperiod.modules.more.model;

import java.io.Serializable;

/**
 * 用户信息 (one row of Tuser; the session in RKApplication)
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** phone number, or "AQQ_" + id for a QZone user */
	public String username;
	public String password;
	public String nickname;
	public String birthday;
	public String avatarUrl;
	public String gender;
	public String bind;
	public String lastPeriod;
	public int periodDays;
	public int interval;
	public int periodMode;
	public int pregnancy;
	public String manifestation;
	public boolean firstLogin;
	/** 0 phone login, 1 QZone */
	public int loginType;

	public boolean isThirdPartyUser() {
		return loginType == 1;
	}
}
