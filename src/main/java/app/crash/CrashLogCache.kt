/*
 * Keeps every recorded crash as one JSON array stored under a single fixed key in a disk LRU cache
 * inside the app's cache directory. recordCrash and getErrors load that array into the shared
 * in-memory list only the first time either needs it. recordCrash then appends to the list and
 * rewrites the whole array. readCache and writeCache do the raw UTF-8 string I/O against the
 * cache. After the first load the disk copy is not read again, so the in-memory list is the source
 * of truth.
 */
package app.crash

import android.text.TextUtils
import app.base2.AppGlobals
import com.google.gson.reflect.TypeToken
import share.GsonUtils2
import com.jakewharton.disklrucache.DiskLruCache
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

object CrashLogCache {

    private val cacheFile = File(AppGlobals.getContext().cacheDir, "zd_crash_cache")
    private var diskCache: DiskLruCache? = null
    private var errorList: ArrayList<CrashEntry>? = null
    private val errorKey = "error_key_test"

    init {
        try {
            // Opens with app version 1, one value per entry and an 80 MB cap (1024 * 1024 * 80 =
            // 83,886,080 bytes); if opening fails, diskCache stays null.
            diskCache = DiskLruCache.open(cacheFile, 1, 1, 1024 * 1024 * 80L)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun readCache(key: String?): String? {
        try {
            val entry = diskCache!!.get(key)
            if (entry != null) {
                val inputStream = entry.getInputStream(0)
                val br = BufferedReader(
                    InputStreamReader(
                        inputStream, StandardCharsets.UTF_8
                    )
                )
                val sb = StringBuilder()
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    sb.append(line)
                }
                return sb.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }


    fun getErrors(): ArrayList<CrashEntry>? {
        if (errorList == null) {
            val jsonString: String? = readCache(errorKey)
            if (!TextUtils.isEmpty(jsonString)) {
                val type: Type? = object : TypeToken<ArrayList<CrashEntry?>?>() {}.type
                errorList = GsonUtils2.getGson().fromJson<ArrayList<CrashEntry>>(jsonString, type)
            }
        }
        // An empty list is reported as null, so callers need only one check for "no crashes".
        if (errorList == null || errorList?.size == 0) {
            return null
        }
        return errorList
    }


    fun writeCache(key: String?, value: String) {
        try {
            // DiskLruCache.edit returns null while another edit of the same key is open, and the
            // elvis also covers a cache that never opened; either way the write is skipped
            // silently.
            val editor: DiskLruCache.Editor = diskCache?.edit(key) ?: return
            val outStream = editor.newOutputStream(0)
            outStream.write(value.toByteArray(StandardCharsets.UTF_8))
            // Only commit makes the new value visible to get; an edit that is never committed
            // leaves the old value in place.
            editor.commit()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    fun recordCrash(crashMessage: String, stackTrace: String) {
        if (errorList == null) {
            val jsonString: String? = readCache(errorKey)
            if (!TextUtils.isEmpty(jsonString)) {
                val type: Type? = object : TypeToken<ArrayList<CrashEntry?>?>() {}.type
                errorList = GsonUtils2.getGson().fromJson<ArrayList<CrashEntry>>(jsonString, type)
            }
        }
        // Covers both nothing stored yet and stored JSON that Gson turned into null.
        if (errorList == null) {
            errorList = ArrayList<CrashEntry>()
        }
        val crashEntry = CrashEntry()
        crashEntry.crashMessage = crashMessage
        crashEntry.stackTrace = stackTrace
        crashEntry.timestamp = System.currentTimeMillis()
        errorList?.add(crashEntry)
        // The full list is serialized on every crash, so each write grows with the number of
        // stored entries.
        writeCache(errorKey, GsonUtils2.getGson().toJson(errorList))
    }
}
