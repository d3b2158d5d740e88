package com.calmeno.db;

import com.calmeno.net.HttpClient;

import org.xutils.DbManager;
import org.xutils.x;

public class DbHolder {

    /**
     * Both fields are set at class load; getDbManager rebuilds from the same config only if the
     * manager is null.
     */
    private static DbManager.DaoConfig daoConfig = HttpClient.getDbManager();
    private static DbManager dbManager = x.getDb(daoConfig);

    public static DbManager getDbManager() {
        if (dbManager == null) {
            dbManager = x.getDb(daoConfig);
        }
        return dbManager;
    }

}
