/*
 * Base for database managers: a subclass calls initDB once to create dbUtils, using the
 * application context, a fixed name and version 1, before running any query.
 */
package com.zalnolia.joy.data.db;

import com.zalnolia.joy.JoyApplication;
import com.lidroid.xutils.DbUtils;

public class DBBaseManager {

    /** The database configured in initDB. */
    protected DbUtils dbUtils;

    protected void initDB() {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(JoyApplication.getInstance());
        config.setDbName("zalnolia-joy-db");
        config.setDbVersion(1);
        dbUtils = DbUtils.create(config);
    }
}
