/*
 * Stores morning exam progress as one JSON string under a single preference key: a map from the
 * exam id, as text, to an ExamCache.Record. Nothing is held in memory. Every read or write loads
 * the whole map, changes it and writes all of it back, and the synchronized methods keep those
 * steps from interleaving within the process. ExamCache.save reaches storage through store.
 */
package com.cydetec.zhidao.module.examination.helper;

import android.text.TextUtils;

import com.cydetec.zhidao.bean.examination.RecentExamInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.share.PreferenceHelper;

/**
 * 晨测答题缓存：按考试 id 存在首选项里（一个 JSON：考试 id -> 记录）
 */
public class ExamCacheManager {
    private static final String KEY = "morning_exam_cache";
    private static ExamCacheManager instance;

    private final Gson gson = new Gson();

    private ExamCacheManager() {
    }

    public static synchronized ExamCacheManager getInstance() {
        if (instance == null) {
            instance = new ExamCacheManager();
        }
        return instance;
    }

    /**
     * The cache of an exam that has saved answers, or null.
     */
    public synchronized ExamCache getCache(int examId) {
        ExamCache.Record record = load().get(String.valueOf(examId));
        // Returns a handle only when a record exists, whereas obtainCache always returns one.
        return record == null ? null : new ExamCache(examId, record, this);
    }

    /**
     * The cache of an exam, empty when nothing is saved yet.
     */
    public synchronized ExamCache obtainCache(int examId) {
        // The record may be null, which ExamCache.getRecord then reports as nothing saved.
        return new ExamCache(examId, load().get(String.valueOf(examId)), this);
    }

    public synchronized void removeCache(int examId) {
        Map<String, ExamCache.Record> all = load();
        // Writes back only when something was actually removed; exam 42, for example, is stored
        // under the key "42".
        if (all.remove(String.valueOf(examId)) != null) {
            save(all);
        }
    }

    /**
     * Delegates to removeCache, which takes the lock.
     */
    public void remove(int examId) {
        removeCache(examId);
    }

    /**
     * Drops the caches of exams that are no longer among the recent ones.
     */
    public synchronized void updateExams(List<RecentExamInfo> recentExams) {
        // A null list changes nothing, while an empty list removes every cache.
        if (recentExams == null) {
            return;
        }
        Set<String> ids = new HashSet<>();
        for (RecentExamInfo exam : recentExams) {
            ids.add(String.valueOf(exam.getExamId()));
        }
        Map<String, ExamCache.Record> all = load();
        boolean changed = false;
        // Keys are dropped through the iterator, which avoids a ConcurrentModificationException
        // while walking the key set.
        for (Iterator<String> it = all.keySet().iterator(); it.hasNext(); ) {
            if (!ids.contains(it.next())) {
                it.remove();
                changed = true;
            }
        }
        if (changed) {
            save(all);
        }
    }

    synchronized void store(int examId, ExamCache.Record record) {
        Map<String, ExamCache.Record> all = load();
        all.put(String.valueOf(examId), record);
        save(all);
    }

    /**
     * A missing or empty value gives an empty map. JSON that fails to parse is erased, so the next
     * read starts clean, and an empty map is returned in that case as well.
     */
    private Map<String, ExamCache.Record> load() {
        String json = PreferenceHelper.getInstance().getString(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The TypeToken keeps the generic map type, so Gson builds Record objects rather
                // than plain maps.
                Map<String, ExamCache.Record> map = gson.fromJson(json, new TypeToken<HashMap<String, ExamCache.Record>>() {
                }.getType());
                if (map != null) {
                    return map;
                }
            } catch (RuntimeException e) {
                PreferenceHelper.getInstance().putString(KEY, "");
            }
        }
        return new HashMap<>();
    }

    private void save(Map<String, ExamCache.Record> all) {
        PreferenceHelper.getInstance().putString(KEY, gson.toJson(all));
    }
}
