/*
 * Caches each token's comma-separated authority list in a local SQLite table, together with an
 * invalid time and a deletable time in epoch milliseconds. insert works out both times from the
 * token's expiry in seconds. getAuthListByToken reads a token back and reports the result through
 * one of three listener methods, and the two delete methods prune rows either by token or by
 * deletable time. Every call opens the writable database through one shared helper and runs on the
 * caller's thread.
 */
package com.cydetec.common.browser.authority;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.cydetec.common.browser.model.TokenInfoBean;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.io.PreferencesUtil;

public class AuthorityDb
{
    private static final String TAG = "AuthorityDb";
    private final AuthorityDbHelper mDbHelper;

    private AuthorityDb()
    {
        Context context = ContextHolder.appContext();
        mDbHelper = new AuthorityDbHelper(context);

    }

    public static AuthorityDb getInstance()
    {
        return InstanceHolder.sInstance;
    }

    /**
     * Returns null instead of throwing when the database can't be opened, so each public method
     * checks for null and stops early.
     */
    private SQLiteDatabase getAuthorityDb()
    {
        SQLiteDatabase db = null;
        try
        {
            db = mDbHelper.getWritableDatabase();
        }
        catch (SQLiteException e)
        {
            LogUtil.e(TAG, "cannot open db for writing", e);
        }
        return db;
    }

    /**
     * 根据 token 获取 Method 列表，结果通过 listener 回调
     */
    public void getAuthListByToken(String token, AuthDbSearchListener listener)
    {
        SQLiteDatabase db = getAuthorityDb();
        // If the database or the cursor is unavailable, the method returns without calling the
        // listener.
        if (db == null)
        {
            return;
        }

        String selection = "token = ?";
        String[] selectionArgs = {token};
        Cursor cursor = db.query("authority", AuthorityDbTable.COLUMNS,
                selection, selectionArgs, null, null, null);
        if (cursor == null)
        {
            return;
        }

        try
        {
            // Only the first row of the result is read, even though insert never replaces an
            // earlier row for the same token.
            if (cursor.getCount() > 0)
            {
                int authorityListColumnIndex = cursor.getColumnIndexOrThrow
                        ("authority_list");
                int invalidTimeColumnIndex = cursor.getColumnIndexOrThrow
                        ("invalid_time");

                cursor.moveToFirst();
                long invalidTime = cursor.getLong(invalidTimeColumnIndex);
                long currentTime = System.currentTimeMillis();
                // A row is valid until now reaches invalid_time; for a row stored with
                // Long.MAX_VALUE, this test never passes.
                if (currentTime >= invalidTime)
                {
                    if (listener != null)
                    {
                        listener.onInvalid(token);
                    }
                    return;
                }
                String authorityList = cursor.getString(authorityListColumnIndex);
                if (listener != null)
                {
                    listener.onSuccess(authorityList);
                }
                return;
            }
            // No row for the token is reported as onFailed, which the caller treats as a cache
            // miss.
            if (listener != null)
            {
                listener.onFailed(token);
            }
        }
        finally
        {
            cursor.close();
        }
    }

    /**
     * 插入单条数据
     *
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(TokenInfoBean tokens)
    {
        // Without a token there is nothing to key the row on, so -1 is returned, which is the same
        // value SQLiteDatabase.insert uses for failure.
        if (tokens == null
                || TextUtils.isEmpty(tokens.token))
        {
            return -1L;
        }
        SQLiteDatabase db = getAuthorityDb();
        if (db == null)
        {
            return -1L;
        }
        // 无过期时间，默认两个时间都为无限大
        long invalidTime = Long.MAX_VALUE;
        long deletableTime = Long.MAX_VALUE;
        // expireTime is in seconds, and -1 means no expiry. For example, 3600 gives expiresTime
        // 3,600,000, invalid_time now + 3,600,000 and deletable_time now + 7,200,000.
        if (tokens.expireTime != -1)
        {
            long currentTime = System.currentTimeMillis();
            // 过期时间
            long expiresTime = tokens.expireTime * 1000L;
            invalidTime = currentTime + expiresTime;
            // 可删除时间为 过期时间之后再过 expireTime 秒
            deletableTime = invalidTime + expiresTime;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("token", tokens.token);
        contentValues.put("authority_list", tokens.authorityList);
        contentValues.put("invalid_time", invalidTime);
        contentValues.put("deletable_time", deletableTime);

        return db.insert("authority", null, contentValues);
    }


    /**
     * 根据  Deletable_time 删除数据（一般为删除过期 tokens）
     *
     * @param time delete tokens, which deletable time < time
     * @return The number of rows affected
     */
    public int deleteByDeletableTime(String time)
    {
        SQLiteDatabase db = getAuthorityDb();
        if (db == null)
        {
            // -1 means the database could not be opened, unlike 0, which means no row matched.
            return -1;
        }
        // Rows are removed only when deletable_time is strictly below time, so rows stored with
        // Long.MAX_VALUE are never pruned here.
        String whereClause = "deletable_time < ?";
        String[] args = {time};
        LogUtil.e(TAG, "delete tokens, which deletable time < %d : " + time);
        // AuthorityManager reads this timestamp to limit how often pruning runs; it is written
        // before the delete, so it is updated even when no row matches.
        PreferencesUtil.putLong(ContextHolder.appContext(), "tokensDeletedTime",
                System.currentTimeMillis(), AuthorityManager.SHARED_PREFERENCES_NAME);
        return db.delete("authority", whereClause, args);
    }

    public int deleteByToken(String token)
    {
        SQLiteDatabase db = getAuthorityDb();
        if (db == null)
        {
            return -1;
        }
        String whereClause = "token = ?";
        String[] args = {token};
        LogUtil.e(TAG, "delete by token");
        return db.delete("authority", whereClause, args);
    }

    public interface AuthDbSearchListener
    {
        void onFailed(String token);

        void onInvalid(String token);

        void onSuccess(String methodList);
    }

    private static class InstanceHolder
    {
        /**
         * Created on the first getInstance call, and class initialization ensures a single
         * instance across threads.
         */
        static AuthorityDb sInstance = new AuthorityDb();
    }

}
