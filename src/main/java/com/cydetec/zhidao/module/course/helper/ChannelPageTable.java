/*
 * Holds static lookup tables that are filled once when the class loads and are never instantiated.
 * TAB maps a first-category name to its fragment class, tabList keeps those same names in display
 * order, and the two linked maps pair sort and type labels with the request codes, kept in
 * insertion order.
 */
package com.cydetec.zhidao.module.course.helper;

import com.cydetec.zhidao.module.course.fragment.ChannelPageAudioFragment;
import com.cydetec.zhidao.module.course.fragment.ChannelPageFragment;
import com.cydetec.zhidao.module.course.fragment.ChannelPageLiveFragment;
import com.cydetec.zhidao.module.course.fragment.ChannelPageMasterFragment;
import com.cydetec.zhidao.module.course.fragment.ChannelPageSelectFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The channel page's fixed tables: the first categories that have a page of their own (by name), the
 * tabs that show the second categories and the filter bar, and the sort and type choices with the codes
 * the list request sends (in the order they are shown).
 */
public final class ChannelPageTable {
    /**
     * A HashMap has no order, so tabList carries the display order, and a name added to one must
     * be added to the other as well.
     */
    public static final Map<String, Class<? extends ChannelPageFragment>> TAB = new HashMap<>();
    public static final List<String> tabList = new ArrayList<>();
    /**
     * LinkedHashMap keeps the put order, which is the order the choices are read back in.
     */
    public static final Map<String, Integer> mSortMap = new LinkedHashMap<>();
    public static final Map<String, Integer> mTypeMap = new LinkedHashMap<>();

    static {
        TAB.put("大师专栏", ChannelPageMasterFragment.class);
        TAB.put("直播专栏", ChannelPageLiveFragment.class);
        TAB.put("音频专栏", ChannelPageAudioFragment.class);
        TAB.put("微学院", ChannelPageSelectFragment.class);

        tabList.add("大师专栏");
        tabList.add("直播专栏");
        tabList.add("音频专栏");
        tabList.add("微学院");

        // The sort codes run from 200 to 204 in the order they are shown.
        mSortMap.put("综合排序", 200);
        mSortMap.put("近期热播", 201);
        mSortMap.put("评分最高", 202);
        mSortMap.put("评分最多", 203);
        mSortMap.put("最新发布", 204);

        // The type codes 1, 2, 5 and 20 are the same codes SearchCommonCourseAdapter routes on,
        // and 0 is paired with the all-types label.
        mTypeMap.put("全部类型", 0);
        mTypeMap.put("视频", 1);
        mTypeMap.put("直播", 2);
        mTypeMap.put("音频", 5);
        mTypeMap.put("电子书", 20);
    }

    private ChannelPageTable() {
    }
}
