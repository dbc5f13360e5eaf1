/*
 * Keeps an analytics SQLite store with two tables. samedata holds per-device parameter rows that
 * map to DigParamsCache, and diffdata holds per-event rows that map to DigPostItemDataCache. The
 * schema strings in the nested interfaces feed onCreate and reInitDB. The static converters turn
 * cursor rows into cache objects and cache objects back into ContentValues. onUpgrade uses these
 * converters in pairs: it reads every row into memory, drops and recreates the table with the
 * current schema, then reinserts the rows, so a column present in both layouts keeps its value and
 * a new column starts empty. Any failure during that copy wipes both tables instead.
 */
package com.cydetec.common.dig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cydetec.common.utils.json.JsonTools;

import java.util.ArrayList;
import java.util.List;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Versions at which the schema changed. onUpgrade compares the stored version with
     * DB_VERSION_ADD_KETOKEN and DB_VERSION_OFFLINE_FILED to decide how much to rebuild.
     */
    private static final int DB_VERSION_BEFORE = 11;
    private static final int DB_VERSION_ADD_OAID = 12;
    private static final int DB_VERSION_ADD_KETOKEN = 13;
    private static final int DB_VERSION_ADD_SCENEID = 14;
    private static final int DB_VERSION_OFFLINE_FILED = 15;
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade when an older file is next opened,
     * and onDowngrade when the file on disk is newer. A new column must also be added to the
     * CREATE string and to both converters of that table, or the copy in onUpgrade drops its data.
     */
    private static final int CURRENT_DB_VERSION = DB_VERSION_OFFLINE_FILED;

    /**
     * SQL fragments joined into the CREATE and DELETE strings. IF NOT EXISTS lets onCreate run
     * over tables that already exist, and IF EXISTS lets reInitDB drop tables that may be absent.
     */
    private interface CreateTableHelp {
        String COMMA = ",";
        String SPACE = " ";
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
        String DELETE_TABLE = "DROP TABLE IF EXISTS ";
    }

    /**
     * Column names of samedata. Every column is TEXT and there is no declared key, so rows are
     * told apart only by SQLite's implicit rowid, which ROWID names without it appearing in
     * CREATE.
     */
    interface SameData {
        String TOKEN = "token";
        String CHANNEL = "channel";
        String SSID = "ssid";
        String UDID = "udid";
        String UUID = "uuid";
        String ROWID = "rowid";
        String USERAGENT = "useragent";
        String PKGNAME = "pkgname";
        String DEVICE_UID = "device_uid";
        String LJ_IMEI = "lj_imei";
        String LJ_ANDROID_ID = "lj_android_id";
        String LJ_DEVICE_ID_ANDROID = "lj_device_id_android";
        String MAC_ID = "mac_id";
        String DUID = "duid";
        String LIB = "lib";
        String MANUFACTURER = "manufacturer";
        String MODEL = "model";
        String OS = "os";
        String OS_VERSION = "os_version";
        String SCREEN_HEIGHT = "screen_height";
        String SCREEN_WIDTH = "screen_width";
        String KETOKEN = "ketoken";
        String OAID = "oaid";

        /**
         * Column order here sets only the table layout. Reads and writes go by name, so reordering
         * does not break the converters. A name missing here makes getColumnIndex return -1, and
         * that value reads back as null.
         */
        String CREATE = CreateTableHelp.CREATE_TABLE + CreateTableHelp.SPACE + TableName.SAME_TABLE + CreateTableHelp.SPACE
                + "( " + CHANNEL + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + UDID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + UUID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + SSID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + TOKEN + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + PKGNAME + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + USERAGENT + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + DEVICE_UID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + LJ_IMEI + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + LJ_ANDROID_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + LJ_DEVICE_ID_ANDROID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + MAC_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + DUID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + LIB + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + MANUFACTURER + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + MODEL + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + OS + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + OS_VERSION + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + SCREEN_HEIGHT + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + SCREEN_WIDTH + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + KETOKEN + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + OAID + CreateTableHelp.SPACE + DataType.STRING
                + ")";
        String DELETE = CreateTableHelp.DELETE_TABLE + CreateTableHelp.SPACE + TableName.SAME_TABLE;
    }

    /**
     * Column names of diffdata, one row per recorded event. ROW_ID refers to the implicit rowid,
     * as SameData.ROWID does.
     */
    interface DiffData {
        String CONTEXT = "ctx";
        String ACTION = "action";
        String TIME = "time";
        String UICODE = "uicode";
        String NET = "net";
        String APP_VERSION = "appversion";
        String REF = "ref";
        String REFER = "refer";
        String NET_PROVIDER = "netprovider";
        String EVENT_ID = "eventid";
        String CITY_ID = "cityid";
        String ACTION_TYPE = "actiontype";
        String IS_WIFI = "wifi";
        String DISTINCT_ID = "distinct_id";
        String PRODUCT_ID = "productid";
        String ROW_ID = "rowid";
        String EVENT = "event";
        String UCID = "ucid";
        String UPLOAD_POLICY = "uploadpolicy";
        String PARAMS_ID = "paramsid";
        String CLASS_NAME = "classname";
        String SSID = "ssid";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String REFER_CLASS_NAME = "referclassname";
        String SDK_VERSION = "sdkverison";
        String PARENTSCENEID = "parentSceneId";
        String SCENEID = "sceneId";
        String STT = "stt";

        /**
         * UPLOAD_POLICY is the only INTEGER column. Every other value is stored as TEXT, including
         * the JSON text of action and ref.
         */
        String CREATE = CreateTableHelp.CREATE_TABLE + CreateTableHelp.SPACE + TableName.DIFF_TABLE + CreateTableHelp.SPACE
                + "( " + CONTEXT + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + STT + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + ACTION_TYPE + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + EVENT_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + UICODE + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + APP_VERSION + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + REFER + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + REF + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + CITY_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + TIME + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + ACTION + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + PRODUCT_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + EVENT + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + NET + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + IS_WIFI + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + UCID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + PARAMS_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + NET_PROVIDER + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + SSID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + UPLOAD_POLICY + CreateTableHelp.SPACE + DataType.INTEGER + CreateTableHelp.COMMA
                + CLASS_NAME + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + LATITUDE + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + LONGITUDE + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + REFER_CLASS_NAME + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + SDK_VERSION + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + DISTINCT_ID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + PARENTSCENEID + CreateTableHelp.SPACE + DataType.STRING + CreateTableHelp.COMMA
                + SCENEID + CreateTableHelp.SPACE + DataType.STRING
                + ")";
        String DELETE = CreateTableHelp.DELETE_TABLE + CreateTableHelp.SPACE + TableName.DIFF_TABLE;
    }

    /**
     * Table names shared by the CREATE and DELETE strings and by the queries in onUpgrade.
     */
    interface TableName {
        String SAME_TABLE = "samedata";
        String DIFF_TABLE = "diffdata";
    }

    public interface DataType {
        String STRING = "TEXT";
        String INTEGER = "INTEGER";
    }

    /**
     * dbName selects the file, so different names give separate stores with the same schema. The
     * null CursorFactory means the platform's default cursor is used.
     */
    public DbHelper(Context context, String dbName) {
        super(context, dbName, null, CURRENT_DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this only for a file with no stored version. Both statements use IF
     * NOT EXISTS, which is why reInitDB can call this after dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SameData.CREATE);
        db.execSQL(DiffData.CREATE);
    }

    /**
     * Moving to any lower version discards all stored rows instead of converting them.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        reInitDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A transaction begun in either branch is closed in the finally block. The catch marks the
        // transaction successful after reInitDB, so a failed copy commits empty tables instead of
        // rolling back to the old data.
        try {
            if (oldVersion < newVersion) {
                // Files older than version 13 get both tables rebuilt. Example: oldVersion 12
                // takes this branch, while 13 or 14 fall through to the else-if, which rebuilds
                // only diffdata and leaves samedata untouched.
                if (oldVersion < DB_VERSION_ADD_KETOKEN) {
                    db.beginTransaction();

                    // read same data
                    Cursor c = db.query(TableName.SAME_TABLE, new String[]{"*"}, null, null, null, null, null);
                    List<DigParamsCache> sameDataCacheList = new ArrayList<DigParamsCache>();
                    while (c.moveToNext()) {
                        sameDataCacheList.add(getSameDataObject(c));
                    }
                    c.close();

                    // read diff data
                    c = db.query(TableName.DIFF_TABLE, new String[]{"*"}, null, null, null, null, null);
                    List<DigPostItemDataCache> diffDataCacheList = new ArrayList<DigPostItemDataCache>();
                    while (c.moveToNext()) {
                        diffDataCacheList.add(getDiffDataObject(c));
                    }
                    c.close();

                    // Drops both tables and recreates them from the current CREATE strings, which
                    // brings in the newer columns.
                    reInitDB(db);

                    // write same data
                    for (DigParamsCache data : sameDataCacheList) {
                        // Rows are reinserted through getSameDataContentValues, so only the
                        // columns listed there survive. The implicit rowid is not written, so
                        // SQLite assigns new ones.
                        db.insert(TableName.SAME_TABLE, null, getSameDataContentValues(data));
                    }

                    // write diff data
                    for (DigPostItemDataCache data : diffDataCacheList) {
                        // New rowids are assigned here as well, so a rowid obtained before the
                        // upgrade no longer matches its row afterwards.
                        db.insert(TableName.DIFF_TABLE, null, getDiffDataContentValues(data));
                    }
                    db.setTransactionSuccessful();
                } else if (oldVersion < DB_VERSION_OFFLINE_FILED) {
                    // For versions 13 and 14, only diffdata is copied out, dropped, recreated and
                    // refilled. samedata keeps the layout it already has.
                    db.beginTransaction();
                    // read diff data
                    Cursor c = db.query(TableName.DIFF_TABLE, new String[]{"*"}, null, null, null, null, null);
                    List<DigPostItemDataCache> diffDataCacheList = new ArrayList<DigPostItemDataCache>();
                    while (c.moveToNext()) {
                        diffDataCacheList.add(getDiffDataObject(c));
                    }
                    c.close();

                    // update new struct
                    db.execSQL(DiffData.DELETE);
                    db.execSQL(DiffData.CREATE);

                    // write diff data
                    for (DigPostItemDataCache data : diffDataCacheList) {
                        db.insert(TableName.DIFF_TABLE, null, getDiffDataContentValues(data));
                    }
                    db.setTransactionSuccessful();
                }
            }
        } catch (Throwable e) {
            // Any error in either branch, including a failed row conversion, ends with both tables
            // emptied and recreated.
            reInitDB(db);
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                // SQLiteOpenHelper calls onUpgrade only when oldVersion is below the current
                // version of 15, so one of the two branches has always begun the transaction that
                // this ends.
                db.endTransaction();
            }
        }
    }

    /**
     * Drops both tables and recreates them empty. Errors are logged and swallowed, so the caller
     * cannot tell whether the tables exist afterwards.
     */
    public void reInitDB(SQLiteDatabase db) {
        try {
            db.execSQL(SameData.DELETE);
            db.execSQL(DiffData.DELETE);
            onCreate(db);
        } catch (Throwable e) {
            DigLog.w("Dig-DbHelper", "reInitDB e:" + e.toString());
        }

    }

    /**
     * Maps the cursor's current row to a DigParamsCache by column name, so it works with any table
     * layout; missing columns and empty strings both become null. The caller positions the cursor,
     * and this method does not move it.
     */
    public static DigParamsCache getSameDataObject(Cursor c) {
        if (null == c) {
            return null;
        }
        DigParamsCache cache = new DigParamsCache();
        cache.setChannel(getValuesStringByKeyFromCursor(c, SameData.CHANNEL));
        cache.setPkgName(getValuesStringByKeyFromCursor(c, SameData.PKGNAME));
        cache.setSsid(getValuesStringByKeyFromCursor(c, SameData.SSID));
        cache.setToken(getValuesStringByKeyFromCursor(c, SameData.TOKEN));
        cache.setUdid(getValuesStringByKeyFromCursor(c, SameData.UDID));
        cache.setUserAgent(getValuesStringByKeyFromCursor(c, SameData.USERAGENT));
        cache.setUuid(getValuesStringByKeyFromCursor(c, SameData.UUID));
        // A SELECT * query does not return SQLite's implicit rowid, so this id stays null unless
        // the query names rowid explicitly.
        cache.setId(getValuesStringByKeyFromCursor(c, SameData.ROWID));

        // These fields are assigned directly rather than through setters, matching the direct
        // reads in getSameDataContentValues.
        cache.device_uid = getValuesStringByKeyFromCursor(c, SameData.DEVICE_UID);
        cache.lj_imei = getValuesStringByKeyFromCursor(c, SameData.LJ_IMEI);
        cache.lj_android_id = getValuesStringByKeyFromCursor(c, SameData.LJ_ANDROID_ID);
        cache.lj_device_id_android = getValuesStringByKeyFromCursor(c, SameData.LJ_DEVICE_ID_ANDROID);
        cache.mac_id = getValuesStringByKeyFromCursor(c, SameData.MAC_ID);
        cache.duid = getValuesStringByKeyFromCursor(c, SameData.DUID);
        cache.lib = getValuesStringByKeyFromCursor(c, SameData.LIB);
        cache.manufacturer = getValuesStringByKeyFromCursor(c, SameData.MANUFACTURER);
        cache.model = getValuesStringByKeyFromCursor(c, SameData.MODEL);
        cache.os = getValuesStringByKeyFromCursor(c, SameData.OS);
        cache.os_version = getValuesStringByKeyFromCursor(c, SameData.OS_VERSION);
        cache.screen_height = getValuesStringByKeyFromCursor(c, SameData.SCREEN_HEIGHT);
        cache.screen_width = getValuesStringByKeyFromCursor(c, SameData.SCREEN_WIDTH);
        cache.ketoken = getValuesStringByKeyFromCursor(c, SameData.KETOKEN);
        cache.oaid = getValuesStringByKeyFromCursor(c, SameData.OAID);
        return cache;
    }

    /**
     * Inverse of getSameDataObject for every column except rowid, which SQLite assigns. Null
     * fields are stored as SQL NULL.
     */
    public static ContentValues getSameDataContentValues(DigParamsCache data) {
        ContentValues values = new ContentValues();
        values.put(SameData.CHANNEL, data.getChannel());
        values.put(SameData.PKGNAME, data.getPkgName());
        values.put(SameData.SSID, data.getSsid());
        values.put(SameData.TOKEN, data.getToken());
        values.put(SameData.UDID, data.getUdid());
        values.put(SameData.UUID, data.getUuid());
        values.put(SameData.USERAGENT, data.getUserAgent());

        values.put(SameData.DEVICE_UID, data.device_uid);
        values.put(SameData.LJ_IMEI, data.lj_imei);
        values.put(SameData.LJ_ANDROID_ID, data.lj_android_id);
        values.put(SameData.LJ_DEVICE_ID_ANDROID, data.lj_device_id_android);
        values.put(SameData.MAC_ID, data.mac_id);
        values.put(SameData.DUID, data.duid);
        values.put(SameData.LIB, data.lib);
        values.put(SameData.MANUFACTURER, data.manufacturer);
        values.put(SameData.MODEL, data.model);
        values.put(SameData.OS, data.os);
        values.put(SameData.OS_VERSION, data.os_version);
        values.put(SameData.SCREEN_HEIGHT, data.screen_height);
        values.put(SameData.SCREEN_WIDTH, data.screen_width);
        values.put(SameData.KETOKEN, data.ketoken);
        values.put(SameData.OAID, data.oaid);
        return values;
    }

    /**
     * Builds a DigPostItemDataCache from the current row. action and ref are parsed from JSON
     * text, and empty text or the literal "null" is skipped. Text that fails to parse is logged
     * and left unset, so one bad value does not lose the whole row.
     */
    public static DigPostItemDataCache getDiffDataObject(Cursor c) {
        if (null == c) {
            return null;
        }
        DigPostItemDataCache cache = new DigPostItemDataCache();
        cache.setRowId(getValuesStringByKeyFromCursor(c, DiffData.ROW_ID));
        cache.setDigParamId(getValuesStringByKeyFromCursor(c, DiffData.PARAMS_ID));
        // Reads -1 if the row has no uploadpolicy column.
        cache.setUploadPolicy(getValuesIntByKeyFromCursor(c, DiffData.UPLOAD_POLICY));

        String temp = getValuesStringByKeyFromCursor(c, DiffData.ACTION);
        if (!TextUtils.isEmpty(temp) && !temp.equalsIgnoreCase("null")) {
            try {
                cache.setAction(JsonTools.fromJson(temp, JsonObject.class));
            } catch (Exception e) {
                DigLog.w("Dig-DbHelper", "getDiffDataObject e:" + e + "; actionString:" + temp);
            }
        }

        temp = getValuesStringByKeyFromCursor(c, DiffData.REF);
        if (!TextUtils.isEmpty(temp) && !temp.equalsIgnoreCase("null")) {
            try {
                cache.setRef(JsonTools.fromJson(temp, JsonObject.class));
            } catch (Exception e) {
                DigLog.w("Dig-DbHelper", "getDiffDataObject e:" + e + "; refString:" + temp);
            }
        }

        cache.setCtx(getValuesStringByKeyFromCursor(c, DiffData.CONTEXT));
        cache.setActionType(getValuesStringByKeyFromCursor(c, DiffData.ACTION_TYPE));
        cache.setAppVersion(getValuesStringByKeyFromCursor(c, DiffData.APP_VERSION));
        cache.setCityId(getValuesStringByKeyFromCursor(c, DiffData.CITY_ID));
        cache.setClassName(getValuesStringByKeyFromCursor(c, DiffData.CLASS_NAME));
        cache.setEventId(getValuesStringByKeyFromCursor(c, DiffData.EVENT_ID));
        cache.setLatitude(getValuesStringByKeyFromCursor(c, DiffData.LATITUDE));
        cache.setLongitude(getValuesStringByKeyFromCursor(c, DiffData.LONGITUDE));
        cache.setNet(getValuesStringByKeyFromCursor(c, DiffData.NET));
        cache.setIsWifi(getValuesStringByKeyFromCursor(c, DiffData.IS_WIFI));
        cache.setDistinctId(getValuesStringByKeyFromCursor(c, DiffData.DISTINCT_ID));
        cache.setNetProvider(getValuesStringByKeyFromCursor(c, DiffData.NET_PROVIDER));
        cache.setProductId(getValuesStringByKeyFromCursor(c, DiffData.PRODUCT_ID));
        // event is a public field assigned directly, paired with the direct read in
        // getDiffDataContentValues.
        cache.event = getValuesStringByKeyFromCursor(c, DiffData.EVENT);
        cache.setRefer(getValuesStringByKeyFromCursor(c, DiffData.REFER));
        cache.setRefererClassName(getValuesStringByKeyFromCursor(c, DiffData.REFER_CLASS_NAME));
        cache.setSdkVersion(getValuesStringByKeyFromCursor(c, DiffData.SDK_VERSION));
        cache.setSsid(getValuesStringByKeyFromCursor(c, DiffData.SSID));
        cache.setTime(getValuesStringByKeyFromCursor(c, DiffData.TIME));
        cache.setUcid(getValuesStringByKeyFromCursor(c, DiffData.UCID));
        cache.setUiCode(getValuesStringByKeyFromCursor(c, DiffData.UICODE));
        cache.setParentSceneId(getValuesStringByKeyFromCursor(c, DiffData.PARENTSCENEID));
        cache.setSceneId(getValuesStringByKeyFromCursor(c, DiffData.SCENEID));
        cache.setStt(getValuesStringByKeyFromCursor(c, DiffData.STT));

        return cache;
    }

    /**
     * Inverse of getDiffDataObject. A missing or empty action is stored as an empty string, which
     * getDiffDataObject skips on read. For example, an action of {} is written as "" and comes
     * back unset rather than as an empty object.
     */
    public static ContentValues getDiffDataContentValues(DigPostItemDataCache data) {
        ContentValues values = new ContentValues();
        String temp = ((data.getAction() == null
                || data.getAction().entrySet().isEmpty())
                ? ""
                : DigDataFactory.sGson.toJson(data.getAction()));
        values.put(DiffData.ACTION, temp);

        values.put(DiffData.CONTEXT, data.getCtx());
        // ref is serialized through JsonTools while action uses DigDataFactory.sGson.
        // getDiffDataObject reads both back with JsonTools.fromJson and ignores the text "null".
        values.put(DiffData.REF, JsonTools.toJson(data.getRef()));
        values.put(DiffData.APP_VERSION, data.getAppVersion());
        values.put(DiffData.CITY_ID, data.getCityId());
        values.put(DiffData.EVENT_ID, data.getEventId());
        values.put(DiffData.NET, data.getNet());
        values.put(DiffData.IS_WIFI, data.getIsWifi());
        values.put(DiffData.DISTINCT_ID, data.getDistinctId());
        values.put(DiffData.NET_PROVIDER, data.getNetProvider());
        values.put(DiffData.PRODUCT_ID, data.getProductId());
        values.put(DiffData.EVENT, data.event);
        values.put(DiffData.REFER, data.getRefer());
        values.put(DiffData.TIME, data.getTime());
        values.put(DiffData.UICODE, data.getUiCode());
        values.put(DiffData.PARENTSCENEID, data.getParentSceneId());
        values.put(DiffData.SCENEID, data.getSceneId());
        values.put(DiffData.UCID, data.getUcid());
        values.put(DiffData.PARAMS_ID, data.getDigParamId());
        // A -1 that came from a missing column on read is written back as -1.
        values.put(DiffData.UPLOAD_POLICY, data.getUploadPolicy());
        values.put(DiffData.CLASS_NAME, data.getClassName());
        values.put(DiffData.LATITUDE, data.getLatitude());
        values.put(DiffData.LONGITUDE, data.getLongitude());
        values.put(DiffData.REFER_CLASS_NAME, data.getRefererClassName());
        values.put(DiffData.SDK_VERSION, data.getSdkVersion());
        values.put(DiffData.ACTION_TYPE, data.getActionType());
        values.put(DiffData.SSID, data.getSsid());
        values.put(DiffData.STT, data.getStt());
        return values;
    }

    /**
     * Returns -1 for a null cursor or a missing column, and readers must treat that as unset
     * rather than as a stored value.
     */
    private static int getValuesIntByKeyFromCursor(Cursor c, String key) {
        int tmp = -1;
        if (null == c) {
            return tmp;
        }
        int i = c.getColumnIndex(key);
        if (i >= 0) {
            tmp = c.getInt(i);
        }
        return tmp;
    }

    /**
     * Folds a null cursor, a missing column, SQL NULL and an empty string all into null, so
     * callers see one kind of absent value. Example: a row with ssid set to '' yields null, not
     * "".
     */
    private static String getValuesStringByKeyFromCursor(Cursor c, String key) {
        String tmp = null;
        if (null == c) {
            return tmp;
        }
        int i = c.getColumnIndex(key);
        if (i >= 0 && !TextUtils.isEmpty(c.getString(i))) {
            tmp = c.getString(i);
        }
        return tmp;
    }
}
