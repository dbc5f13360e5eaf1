/*
 * A process-wide holder for the last fetched list of mistake feedback types.
 */
package com.cydetec.zhidao.module.examination.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题反馈类型：请求成功后留存，请求失败时用上一次的
 */
public class MistakeTypeCache {
    private static MistakeTypeCache instance;

    private List<String> types;

    private MistakeTypeCache() {
    }

    public static synchronized MistakeTypeCache getInstance() {
        if (instance == null) {
            instance = new MistakeTypeCache();
        }
        return instance;
    }

    public synchronized void saveTypes(List<String> types) {
        // Stores a copy, so later changes to the caller's list do not reach the cache; null clears
        // it.
        this.types = types == null ? null : new ArrayList<>(types);
    }

    /**
     * A copy of the saved types, or null when none were saved.
     */
    public synchronized List<String> getTypes() {
        // Returns a new copy on each call, so callers may change the list they get.
        return types == null ? null : new ArrayList<>(types);
    }
}
