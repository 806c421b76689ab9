/*
 * A Runnable that passes a luck list and its cid to the package-private LuckDao.saveLucks when
 * run.
 */
package com.telrono.safeperiod.database;

import java.util.ArrayList;

public final class LuckSaveTask implements Runnable {

    private final ArrayList list;
    private final String cid;
    
    public LuckSaveTask(ArrayList lucks, String cid) {
        this.list = lucks;
        this.cid = cid;
    }
    
    @Override
    public void run() {
        LuckDao.saveLucks(list, cid);
    }

}
