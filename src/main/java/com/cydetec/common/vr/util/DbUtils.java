/*
 * Caches configuration payloads in a private SQLite database, rs_vr.db, through a generic DAO for
 * VrCacheConfig. The constructor opens the database and creates the table. A RuntimeException
 * there sets mInitFail, after which the reader returns null and the writer returns -1 without
 * touching the DAO.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cydetec.common.vr.dao.VrCacheConfig;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.sqliteutils.DaoFactory;
import com.cydetec.common.vr.sqliteutils.DbSqlite;
import com.cydetec.common.vr.sqliteutils.IBaseDao;

import org.json.JSONObject;

public class DbUtils {

    /**
     * Set only in the constructor and never reset.
     */
    private boolean mInitFail = false;

    IBaseDao<VrCacheConfig> vrCacheConfigDao;

    public DbUtils(Context context) {
        try {
            final SQLiteDatabase database = context.openOrCreateDatabase("rs_vr.db", Context
                    .MODE_PRIVATE, null);
            vrCacheConfigDao = DaoFactory.createGenericDao(new DbSqlite(context, database), VrCacheConfig.class);
            vrCacheConfigDao.createTable();
        } catch (RuntimeException e) {
            mInitFail = true;
        }
    }
    public VrCacheConfig getVrCacheConfig(String cacheId, Integer cacheType) {
        if (mInitFail) {
            return null;
        }

        if (vrCacheConfigDao == null) {
            return null;
        }
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }
        // A null cacheType matches any type for the id and returns the first record found.
        if (cacheType == null) {
            return vrCacheConfigDao.queryFirstRecord("cache_id=?", cacheId);
        }
        return vrCacheConfigDao.queryFirstRecord("cache_id=? and cache_type=?", cacheId,
                String.valueOf(cacheType));
    }

    public long saveVrCacheConfig(String cacheId, Integer cacheType, String data) {
        if (vrCacheConfigDao == null) {
            return -1;
        }
        if (mInitFail) {
            return -1;
        }
        if (TextUtils.isEmpty(data)) {
            return -1;
        }
        // Without an id, the id is taken from data.work_code in the JSON payload. Unparseable JSON
        // is logged, the id stays empty, and the method returns -1.
        if (TextUtils.isEmpty(cacheId)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonOb = jsonObject.optJSONObject("data");
                if (jsonOb != null) {
                    cacheId = jsonOb.optString("work_code");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(cacheId)) {
            return -1;
        }

        // The record key is cacheId with cacheType appended when a type is given; for example, id
        // "A1" and type 2 give "A12". The payload is stored as bytes in the platform default
        // charset.
        VrCacheConfig vrCacheConfig = new VrCacheConfig(cacheType == null ? cacheId : cacheId + cacheType,
                cacheId, cacheType, data.getBytes());

        VrLog.d("%s saveVrCacheToDb cacheId %s", "vr_cache", vrCacheConfig.cacheId);

        // Returns the DAO insert's result, while the earlier -1 returns mean nothing was written.
        return vrCacheConfigDao.insert(vrCacheConfig);
    }
}
