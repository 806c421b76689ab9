/*
 * A Runnable that passes the news list, slide list and cid to the package-private
 * NewsDao.saveNewsLists when run.
 */
package com.telrono.safeperiod.database;

import java.util.ArrayList;

public final class NewsSaveTask implements Runnable {

	private final ArrayList newsList;
	private final ArrayList slideList;
	private final String cid;

	public NewsSaveTask(ArrayList newsList, ArrayList slideList, String cid) {
		this.newsList = newsList;
		this.slideList = slideList;
		this.cid = cid;
	}

	@Override
	public void run() {
		NewsDao.saveNewsLists(newsList, slideList, cid);
	}

}
