/*
 * Persists the study page's four sections (plan list, offline training info, compulsory course
 * list, recommended course list) as JSON strings in preferences, one key per section, so the views
 * can show the last data when nothing fresh is held. Each cache method serializes with the shared
 * Gson factory and writes under its key. Each getter reads that key with an empty default and
 * deserializes it, returning null when the string is empty. Lists go through a TypeToken so the
 * element type survives both ways, while the single offline object uses its class. Clearing writes
 * an empty string, which the getters then treat as nothing cached.
 */
package com.cydetec.zhidao.module.study.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.bean.study.OfflineTrainInfo;
import com.cydetec.zhidao.bean.study.StudyCompulsoryInfo;
import com.cydetec.zhidao.bean.study.StudyPlanInfo;
import com.cydetec.zhidao.bean.study.StudyRecommendInfo;
import com.cydetec.zhidao.common.util.GsonFactoryUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;

import java.lang.reflect.Type;
import java.util.List;

public class StudyCache {

    private static StudyCache mInstances;
    private Context mContext;

    /**
     * One preference key per section; renaming a key orphans data already stored under the old
     * one.
     */
    private final String SP_KEY_PLAN = "sc_plan";
    private final String SP_KEY_OFFLINE_TRAIN = "sc_offline_train";
    private final String SP_KEY_COMPULSORY = "sc_compulsory";
    private final String SP_KEY_RECOMMEND = "sc_recommend";

    private StudyCache() {
        mContext = BaseApplicationLike.getApplicationContext();
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both saw null from each building an instance.
     */
    public static StudyCache getInstance() {
        if (mInstances == null) {
            synchronized (StudyCache.class) {
                if (mInstances == null) {
                    mInstances = new StudyCache();
                }
            }
        }
        return mInstances;
    }

    /**
     * A null list is ignored, so the previous cache stays. An empty list is still written, unlike
     * null.
     */
    public void cachePlan(List<StudyPlanInfo> plan) {
        if (plan != null) {
            // The anonymous TypeToken subclass keeps List<StudyPlanInfo> at runtime, which generic
            // erasure would otherwise lose, so Gson knows the element type.
            Type type = new TypeToken<List<StudyPlanInfo>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(plan, type);
            PreferencesUtil.getInstance().setPrefString(SP_KEY_PLAN, json);
        }
    }

    public List<StudyPlanInfo> getPlan() {
        // With the empty default, a missing key and a cleared key look the same, and both fall
        // through to null.
        String json = PreferencesUtil.getInstance().getPrefString(SP_KEY_PLAN, "");
        if (!TextUtils.isEmpty(json)) {
            return GsonFactoryUtil.getInstance()
                    .fromJson(json, new TypeToken<List<StudyPlanInfo>>() {
                    }.getType());
        }
        return null;
    }

    public void cacheOfflineTrain(OfflineTrainInfo offline) {
        if (offline != null) {
            String json = GsonFactoryUtil.getInstance().toJson(offline);
            PreferencesUtil.getInstance().setPrefString(SP_KEY_OFFLINE_TRAIN, json);
        }
    }

    public OfflineTrainInfo getOfflineTrain() {
        String json = PreferencesUtil.getInstance().getPrefString(SP_KEY_OFFLINE_TRAIN, "");
        if (!TextUtils.isEmpty(json)) {
            return GsonFactoryUtil.getInstance().fromJson(json, OfflineTrainInfo.class);
        }
        return null;
    }

    public void cacheCompulsory(List<StudyCompulsoryInfo> compulsory) {
        if (compulsory != null) {
            Type type = new TypeToken<List<StudyCompulsoryInfo>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(compulsory, type);
            PreferencesUtil.getInstance().setPrefString(SP_KEY_COMPULSORY, json);
        }
    }

    public List<StudyCompulsoryInfo> getCompulsory() {
        String json = PreferencesUtil.getInstance().getPrefString(SP_KEY_COMPULSORY, "");
        if (!TextUtils.isEmpty(json)) {
            return GsonFactoryUtil.getInstance()
                    .fromJson(json, new TypeToken<List<StudyCompulsoryInfo>>() {
                    }.getType());
        }
        return null;
    }

    public void cacheRecommend(List<StudyRecommendInfo> recommend) {
        if (recommend != null) {
            Type type = new TypeToken<List<StudyRecommendInfo>>() {
            }.getType();
            String json = GsonFactoryUtil.getInstance().toJson(recommend, type);
            PreferencesUtil.getInstance().setPrefString(SP_KEY_RECOMMEND, json);
        }
    }

    public List<StudyRecommendInfo> getRecommend() {
        String json = PreferencesUtil.getInstance().getPrefString(SP_KEY_RECOMMEND, "");
        if (!TextUtils.isEmpty(json)) {
            return GsonFactoryUtil.getInstance()
                    .fromJson(json, new TypeToken<List<StudyRecommendInfo>>() {
                    }.getType());
        }
        return null;
    }

    /**
     * Resets all four sections, so every getter returns null until new data is cached.
     */
    public void clear() {
        clear(SP_KEY_PLAN);
        clear(SP_KEY_OFFLINE_TRAIN);
        clear(SP_KEY_COMPULSORY);
        clear(SP_KEY_RECOMMEND);
    }

    /**
     * Writes an empty string rather than removing the key; the getters treat both cases alike.
     */
    public void clear(String key) {
        PreferencesUtil.getInstance().setPrefString(key, "");
    }
}
