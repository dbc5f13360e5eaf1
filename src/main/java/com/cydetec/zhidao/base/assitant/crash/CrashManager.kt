/*
 * Keeps a persistent record of crashes as one JSON array stored under a single key in a disk LRU
 * cache inside the app's cache directory. The init block opens that cache the first time the
 * object is used. saveCrash and the crash getter both lazily read the stored array into the
 * in-memory errorList, and after that first read the memory copy is what gets extended and written
 * back. saveCrash appends an entry and rewrites the whole array through putCacheJson, and
 * getCacheJson reads it back.
 */
package com.cydetec.zhidao.base.assitant.crash

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.jakewharton.disklrucache.DiskLruCache
import com.cydetec.zhidao.base.BaseApplicationLike
import com.cydetec.zhidao.common.util.GsonFactoryUtil
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

/**
 * 错误管理类
 */
object CrashManager {
    /**
     * Passed to DiskLruCache.open; opening with a different value later makes the library discard
     * the existing entries.
     */
    const val APP_VERSION = 1
    const val VALUE_COUNT = 1
    /**
     * Byte limit for the cache: 80 * 1024 * 1024 = 83,886,080 bytes.
     */
    const val MAX_SIZE = (80 * 1024 * 1024).toLong()
    const val QUALITY = 100
    /**
     * Each entry holds one value (VALUE_COUNT is 1), so reads and writes use slot 0.
     */
    const val INDEX = 0
    private var cacheDir: File? = null
    private var diskLruCache: DiskLruCache? = null
    var errorKey: String
    /**
     * In-memory copy of the stored list; it stays null until the first load or save.
     */
    var errorList: ArrayList<TestErrorInfoBean>? = null

    /**
     * 保存crash日志
     */
    fun saveCrash(crashMessage: String, stackTrace: String) {
        // Reads the stored array from disk only once; later saves append to the memory copy
        // without rereading.
        if (errorList == null) {
            val errorJson = getCacheJson(errorKey)
            if (!TextUtils.isEmpty(errorJson)) {
                val type = object : TypeToken<ArrayList<TestErrorInfoBean>>() {}.type
                errorList = GsonFactoryUtil.getInstance().fromJson(errorJson, type)
            }
        }
        // Covers both the case of no stored data and a parse result of null.
        if (errorList == null) {
            errorList = ArrayList<TestErrorInfoBean>()
        }
        val infoBean = TestErrorInfoBean()
        infoBean.crashMessage = crashMessage
        infoBean.stackTrace = stackTrace
        infoBean.errorTime = System.currentTimeMillis()
        errorList?.add(infoBean)
        // The whole list is serialized on every save; for example, two stored crashes plus this
        // one are written as a three-element array that replaces the old value.
        val json = GsonFactoryUtil.getInstance().toJson(errorList)
        putCacheJson(errorKey, json)
    }

    /**
     * 获取错误详情，没有记录时返回null
     */
    val crash: ArrayList<TestErrorInfoBean>?
        get() {
            if (errorList == null) {
                val errorJson = getCacheJson(errorKey)
                if (!TextUtils.isEmpty(errorJson)) {
                    val type = object : TypeToken<ArrayList<TestErrorInfoBean>>() {}.type
                    errorList = GsonFactoryUtil.getInstance().fromJson(errorJson, type)
                }
            }
            val list = errorList
            // An empty list is reported as null, so callers only need to check for null.
            return if (list == null || list.size == 0) null else list
        }

    /**
     * 存储数据
     */
    fun putCacheJson(key: String?, value: String) {
        try {
            // edit returns null while another edit of the same key is open, and in that case
            // nothing is written.
            val editor = diskLruCache?.edit(key)
            if (editor != null) {
                val outputStream = editor.newOutputStream(INDEX)
                outputStream.write(value.toByteArray(StandardCharsets.UTF_8))
                editor.commit()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 获取存储的数据
     */
    fun getCacheJson(key: String?): String? {
        try {
            val snapshot = diskLruCache!![key]
            if (snapshot != null) {
                val inputStream = snapshot.getInputStream(INDEX)
                val br = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                val stringBuilder = StringBuilder()
                var str: String? = ""
                // readLine drops line terminators, so the lines are joined with no separator
                // between them.
                while (br.readLine().also { str = it } != null) {
                    stringBuilder.append(str)
                }
                return stringBuilder.toString()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    init {
        // This runs on first access to the object, so the application context must already be
        // available.
        cacheDir = File(BaseApplicationLike.getApplicationContext().getCacheDir(), "zd_crash_cache")
        try {
            // If opening fails, the cache stays null and putCacheJson skips writing.
            diskLruCache = DiskLruCache.open(cacheDir, APP_VERSION, VALUE_COUNT, MAX_SIZE)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        errorKey = "error_key_test"
    }
}
