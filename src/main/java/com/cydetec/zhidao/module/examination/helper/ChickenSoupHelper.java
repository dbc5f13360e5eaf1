/*
 * A store of quote texts shared across the process, grouped by kind. putSoups fills a kind's list
 * and rewinds its cursor, and getText hands out that kind's texts in turn. Every access goes
 * through the synchronized singleton, so a kind's list and its cursor always change together.
 */
package com.cydetec.zhidao.module.examination.helper;

import com.cydetec.zhidao.bean.examination.ChickenSoupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 鸡汤语录：每日练习首页按用途（zanting、jianchi、nuli）预取，暂停页和分享图轮流取用
 */
public class ChickenSoupHelper {
    private static ChickenSoupHelper instance;

    private final Map<String, List<String>> soups = new HashMap<>();
    /**
     * For each kind, the index of the text that getText returns next.
     */
    private final Map<String, Integer> nextIndex = new HashMap<>();

    private ChickenSoupHelper() {
    }

    public static synchronized ChickenSoupHelper getInstance() {
        if (instance == null) {
            instance = new ChickenSoupHelper();
        }
        return instance;
    }

    /**
     * Replaces the quotes of a kind; a null or empty list keeps the ones already there.
     */
    public synchronized void putSoups(String kind, List<ChickenSoupInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (ChickenSoupInfo info : list) {
            // Null entries and entries whose content is null or empty are dropped. If every entry
            // is dropped, the kind is replaced by an empty list and getText returns "".
            if (info != null && info.getContent() != null && !info.getContent().isEmpty()) {
                texts.add(info.getContent());
            }
        }
        soups.put(kind, texts);
        // New texts are handed out starting from the first one again.
        nextIndex.put(kind, 0);
    }

    /**
     * The next quote of a kind, in turn; "" when none has been fetched.
     */
    public synchronized String getText(String kind) {
        List<String> texts = soups.get(kind);
        if (texts == null || texts.isEmpty()) {
            return "";
        }
        int index = nextIndex.containsKey(kind) ? nextIndex.get(kind) : 0;
        // The cursor wraps around; with three texts, successive calls read indexes 0, 1, 2, then 0
        // again.
        nextIndex.put(kind, (index + 1) % texts.size());
        return texts.get(index % texts.size());
    }
}
