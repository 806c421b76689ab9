/*
 * Serializable holder for a level, its title and its points, all kept as strings.
 */
package com.telrono.safeperiod.modules.forum.entities;

import java.io.Serializable;

public class Level implements Serializable {

	private static final long serialVersionUID = 1L;
	public String level;
	public String title;
	public String point;

}
