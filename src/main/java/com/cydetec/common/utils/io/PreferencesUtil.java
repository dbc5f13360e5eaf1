package com.cydetec.common.utils.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 工具类 <br>
 */
public class PreferencesUtil {

    /**
     * The constructor throws, so even a reflective call cannot produce an instance; every member
     * is static.
     */
    private PreferencesUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * 获取指定文件中指定key的布尔值 <br>
     *
     * @param context  the context
     * @param key      指定key <br>
     * @param defValue 默认布尔类型的值 <br>
     * @param prefName 指定文件的文件名 <br>
     * @return 放回指定key的布尔值或则默认值
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defValue, String prefName) {
        // A null context never touches storage and hands back the caller's default; every getter
        // below follows the same rule.
        if (context == null) {
            return defValue;
        }
        SharedPreferences setPreferences = getSharedPreferences(context,
                prefName);
        // If the key holds a value of another type, SharedPreferences throws ClassCastException,
        // and no getter here catches it.
        return setPreferences.getBoolean(key, defValue);
    }

    /**
     * 获取指定文件中指定key的 float 值 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param defValue 默认float类型的值 <br>
     * @param prefName 指定文件的文件名 <br>
     * @return 放回指定文件中指定key的 float 值 或则默认值
     */
    public static float getFloat(Context context, String key, float defValue,
                                 String prefName) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences setPreferences = getSharedPreferences(context,
                prefName);
        return setPreferences.getFloat(key, defValue);
    }

    /**
     * 获取指定文件中指定key的 int 值 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param defValue 默认int类型的值 <br>
     * @param prefName 指定文件的文件名 <br>
     * @return int 放回指定文件中指定key的 int 值或则默认值
     */
    public static int getInt(Context context, String key, int defValue,
                             String prefName) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences setPreferences = getSharedPreferences(context,
                prefName);
        return setPreferences.getInt(key, defValue);
    }

    /**
     * 获取指定文件中指定key的 Long 值 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param defValue 默认Long类型的值 <br>
     * @param prefName 指定文件的文件名 <br>
     * @return Long 放回指定文件中指定key的 Long 值或者默认值
     */
    public static long getLong(Context context, String key, long defValue,
                               String prefName) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences setPreferences = getSharedPreferences(context,
                prefName);
        return setPreferences.getLong(key, defValue);
    }

    /**
     * 获取SharedPreferences，文件名为null时返回默认的SharedPreferences <br>
     *
     * @param context  the context
     * @param prefName 指定的文件名 <br>
     * @return SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context,
                                                         String prefName) {
        // A null name selects the app's default preferences file; any other name opens that file
        // in MODE_PRIVATE, so only this app can read or write it.
        return prefName == null ? PreferenceManager
                .getDefaultSharedPreferences(context) : context
                .getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * 获取指定文件中指定key的 String 值 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param defValue 默认String类型的值 <br>
     * @param prefName 指定文件的文件名 <br>
     * @return String 放回指定文件中指定key的 字符串 值或则默认值
     */
    public static String getString(Context context, String key,
                                   String defValue, String prefName) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences setPreferences = getSharedPreferences(context,
                prefName);
        return setPreferences.getString(key, defValue);
    }

    /**
     * 插入或更新一个Boolean值到指定文件中 <br>
     *
     * @param context  the context
     * @param key      指定的key<br>
     * @param value    布尔类型的值 <br>
     * @param fileName 指定文件的文件名 <br>
     * @return true, if successful
     */
    public static boolean putBoolean(Context context, String key,
                                     boolean value, String fileName) {
        // A null context is reported as a failed write (false) rather than an exception, matching
        // the getters' null handling.
        if (context == null) {
            return false;
        }
        // Any Throwable is printed and folded into a false return, so callers only see success or
        // failure.
        try {
            Editor edit = getSharedPreferences(context, fileName).edit();
            edit.putBoolean(key, value);
            // commit() writes synchronously and returns whether the change reached disk. That
            // blocks the calling thread, but it is what gives the boolean result its meaning;
            // apply() would not report failure.
            return edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 插入或更新 float 值到指定文件中 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param value    float类型的值 <br>
     * @param fileName 指定文件的文件名 <br>
     * @return true, if successful
     */
    public static boolean putFloat(Context context, String key, float value,
                                   String fileName) {
        if (context == null) {
            return false;
        }
        try {
            Editor edit = getSharedPreferences(context, fileName).edit();
            edit.putFloat(key, value);
            return edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 插入或更新 int 值到指定文件中 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param value    int类型的值 <br>
     * @param fileName 指定文件的文件名 <br>
     * @return true, if successful
     */
    public static boolean putInt(Context context, String key, int value,
                                 String fileName) {
        if (context == null) {
            return false;
        }
        try {
            Editor edit = getSharedPreferences(context, fileName).edit();
            edit.putInt(key, value);
            return edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 插入或更新 Long 值到指定文件中 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param value    Long类型的值 <br>
     * @param fileName 指定文件的文件名 <br>
     * @return true, if successful
     */
    public static boolean putLong(Context context, String key, long value,
                                  String fileName) {
        if (context == null) {
            return false;
        }
        try {
            Editor edit = getSharedPreferences(context, fileName).edit();
            edit.putLong(key, value);
            return edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * 插入或更新 String 值到指定文件中 <br>
     *
     * @param context  the context
     * @param key      指定的key <br>
     * @param value    字符串 <br>
     * @param fileName 指定文件的文件名 <br>
     * @return true, if successful
     */
    public static boolean putString(Context context, String key, String value,
                                    String fileName) {
        if (context == null) {
            return false;
        }
        try {
            Editor edit = getSharedPreferences(context, fileName).edit();
            // Android's editor treats a null string value as a removal of the key.
            edit.putString(key, value);
            return edit.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
}
