package com.zalnolia.joy.data.db;

import com.zalnolia.joy.data.entity.JsonCache;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

/**
 * Process-wide cache of raw JSON strings keyed by name, stored through xUtils DbUtils.
 */
public class DBJsonCacheManager extends DBBaseManager {

    private static DBJsonCacheManager instance;

    /**
     * Double-checked lazy creation; initDB runs once, inside the lock, before the instance is
     * returned.
     */
    public static DBJsonCacheManager getInstance() {
        if (instance == null) {
            synchronized (DBJsonCacheManager.class) {
                if (instance == null) {
                    instance = new DBJsonCacheManager();
                    instance.initDB();
                }
            }
        }
        return instance;
    }

    private DBJsonCacheManager() {

    }

    /**
     * With isOnlyCacheLatestOne, every row with this name is deleted before saving. Database errors
     * are printed and swallowed, leaving the cache unchanged.
     */
    public void cacheJson(String name, String json, boolean isOnlyCacheLatestOne) {
        JsonCache jsonCache = new JsonCache();
        jsonCache.setName(name);
        jsonCache.setJson(json);
        try {
            if (isOnlyCacheLatestOne) {
                JsonCache oldJsonCache;
                while ((oldJsonCache = dbUtils.findFirst(Selector.from(JsonCache.class)
                        .where("name", "=", name))) != null) {
                    dbUtils.delete(oldJsonCache);
                }
            }
            dbUtils.save(jsonCache);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The newest row under the name; null when nothing is stored under it or when the query throws.
     */
    public String getJsonFromCache(String name) {
        JsonCache jsonCache = null;
        try {
            jsonCache = dbUtils.findFirst(Selector.from(JsonCache.class)
                    .where("name", "=", name).orderBy("id", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return jsonCache != null ? jsonCache.getJson() : null;
    }
}
