/*
 * Opens the xUtils 3 database lubunu.db on first use and keeps one DbManager for the whole
 * process.
 */
package com.gallavio.lubunu.util.xutils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 描述: xUtils 3 数据库<br>
 * 打开与 util.DBUtil（xUtils 2）同一个库 lubunu.db（版本 1），两边存取同一份数据。需在 XUtils.init() 之后使用。
 */
public class XDBUtils {
    private static DbManager dbManager;

    public static DbManager getDbManager() {
        // Created on the first call; if opening throws, the error is printed, null is returned,
        // and the next call tries again.
        if (dbManager == null) {
            try {
                dbManager = x.getDb(new DbManager.DaoConfig().setDbName("lubunu.db").setDbVersion(1));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return dbManager;
    }
}
