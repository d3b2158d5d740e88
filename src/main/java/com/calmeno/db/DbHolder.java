package com.calmeno.db;

import com.calmeno.net.HttpClient;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHolder {

    /**
     * Both fields are set at class load; getDbManager rebuilds from the same config only if the
     * manager is null.
     */
    private static DbManager.DaoConfig daoConfig = HttpClient.getDbManager();
    private static DbManager dbManager = open();

    public static DbManager getDbManager() {
        if (dbManager == null) {
            dbManager = open();
        }
        return dbManager;
    }

    /** xUtils 3.8 declares DbException on getDb; a failed open leaves null for the next call. */
    private static DbManager open() {
        try {
            return x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

}
