/*
 * Serializable record of a section's introduction: title, rule, summary, icon, collect flag, post
 * count, and the manager's icon and name.
 */
package com.telrono.safeperiod.modules.forum.entities;

import java.io.Serializable;

public class TopicIntro implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;

	public String rule;

	public String iconUrl;

	public String topicId;

	public String plateName;

	public String summary;

	public int isCollect;

	public int postNum;

	public String managerIcon;

	public String managerName;
}
