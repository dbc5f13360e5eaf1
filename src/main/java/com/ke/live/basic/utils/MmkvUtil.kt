/*
 * Keeps one default MMKV key-value store and gives static read and write helpers for it. The store
 * is set up the first time the object is used. Reads return fixed defaults for missing keys:
 * false, zero, an empty string or an empty set. Writes pick the MMKV overload from the value's
 * runtime type and skip values they do not support.
 */
package com.ke.live.basic.utils

import android.os.Parcelable
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import java.util.Collections

object MmkvUtil {

    private var mmkv: MMKV? = null

    /**
     * Runs once, the first time the object is used. MMKV must be initialized before defaultMMKV
     * can be called, so initialize is skipped only when MMKV already has a root directory.
     */
    init {
        if (TextUtils.isEmpty(MMKV.getRootDir())) {
            MMKV.initialize(ContextHolder.getContext())
        }
        mmkv = MMKV.defaultMMKV()
    }

    @JvmStatic
    fun clearAll() {
        mmkv?.clearAll()
    }

    @JvmStatic
    fun decodeBoolean(key: String): Boolean? {
        // A missing key returns false, so a stored false cannot be told apart from no value. The
        // numeric reads below have the same issue with zero.
        return mmkv?.decodeBool(key, false)
    }

    @JvmStatic
    fun decodeByteArray(key: String): ByteArray? {
        return mmkv?.decodeBytes(key)
    }

    @JvmStatic
    fun decodeDouble(key: String): Double? {
        return mmkv?.decodeDouble(key, 0.0)
    }

    @JvmStatic
    fun decodeFloat(key: String): Float? {
        return mmkv?.decodeFloat(key, 0f)
    }

    @JvmStatic
    fun decodeInt(key: String): Int? {
        return mmkv?.decodeInt(key, 0)
    }

    @JvmStatic
    fun decodeLong(key: String): Long? {
        return mmkv?.decodeLong(key, 0L)
    }

    @JvmStatic
    fun <T : Parcelable> decodeParcelable(key: String, tClass: Class<T>): T? {
        return mmkv?.decodeParcelable(key, tClass)
    }

    @JvmStatic
    fun decodeString(key: String): String? {
        // A missing key gives "" rather than null; null comes back only when the store itself is
        // null.
        return mmkv?.decodeString(key, "")
    }

    @JvmStatic
    fun decodeStringSet(key: String): Set<String>? {
        return mmkv?.decodeStringSet(key, Collections.emptySet<String>())
    }

    @JvmStatic
    fun encode(key: String, any: Any?) {
        // Only String, Float, Boolean, Int, Long, Double and ByteArray are written. Any other
        // value, including null, a set or a Parcelable, is ignored and the old stored value stays.
        if (any is String) {
            mmkv?.encode(key, any)
        } else if (any is Float) {
            mmkv?.encode(key, any)
        } else if (any is Boolean) {
            mmkv?.encode(key, any)
        } else if (any is Int) {
            mmkv?.encode(key, any)
        } else if (any is Long) {
            mmkv?.encode(key, any)
        } else if (any is Double) {
            mmkv?.encode(key, any)
        } else if (any is ByteArray) {
            mmkv?.encode(key, any)
        }
    }

    @JvmStatic
    fun <T : Parcelable> encodeParcelable(key: String, parcelable: T?) {
        // A null value is skipped rather than clearing the key, so a caller must use
        // removeValueForKey to delete it.
        if (parcelable == null) return
        mmkv?.encode(key, parcelable)
    }

    @JvmStatic
    fun encodeStringSet(key: String, set: Set<String>?) {
        // A null or empty set is skipped, so an empty set can never be stored and any earlier set
        // stays.
        if (CollectionUtil.isEmpty(set)) return
        mmkv?.encode(key, set)
    }

    @JvmStatic
    fun removeValueForKey(key: String) {
        mmkv?.removeValueForKey(key)
    }

}
