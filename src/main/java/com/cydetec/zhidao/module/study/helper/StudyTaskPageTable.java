/*
 * Maps each study-task type label to the fragment class that shows that kind of task, in a static
 * table filled once when the class is loaded. Several labels share one fragment class: the two
 * web-style labels and the interactive classroom label all go to StudyWebFragment, and the two
 * pass-related labels both go to StudyTaskPassTaskFragment.
 */
package com.cydetec.zhidao.module.study.helper;

import com.cydetec.zhidao.module.examination.fragment.ExamTabListFragment;
import com.cydetec.zhidao.module.study.fragment.StudyTaskLiveFragment;
import com.cydetec.zhidao.module.study.fragment.StudyTaskPassTaskFragment;
import com.cydetec.zhidao.module.study.fragment.StudyWebFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 学习任务页面表
 */
public class StudyTaskPageTable {

    /**
     * These two constants are key names, not labels; nothing in this class reads them.
     */
    public static final String STUDY_WEB_TYPE = "openType";
    public static final String STUDY_WEB_OPMEURL = "openUrl";

    //=================直播任务===============
    public static final String STUDY_LIVE = "看直播";
    //=================考试任务===============
    public static final String STUDY_EXAM = "考试";
    //=================网页任务===============
    public static final String STUDY_OFFLINE = "线下培训";
    public static final String STUDY_ONLINESTUDY = "在线学习";
    //=================互动课堂任务===============
    public static final String STUDY_PASS_EXAM = "直播通关";
    public static final String STUDY_HELP_EXAM = "通关辅导";
    public static final String STUDY_CLASS_ROOM = "互动授课";
    public static final String STUDY_INTERACT_ROOM = "互动课堂";
    public static final String STUDY_INTERACT_LEARN = "互动学习";

    /**
     * Keyed by the exact label strings above, so a lookup must match them character for character.
     * As with any HashMap, get returns null for a label that has no entry.
     */
    public static Map<String, Class> TAB = new HashMap<>();

    static {
        TAB.put(STUDY_LIVE, StudyTaskLiveFragment.class);
        TAB.put(STUDY_EXAM, ExamTabListFragment.class);
        TAB.put(STUDY_OFFLINE, StudyWebFragment.class);
        TAB.put(STUDY_ONLINESTUDY, StudyWebFragment.class);
        TAB.put(STUDY_PASS_EXAM, StudyTaskPassTaskFragment.class);
        TAB.put(STUDY_HELP_EXAM, StudyTaskPassTaskFragment.class);
        TAB.put(STUDY_INTERACT_ROOM,StudyWebFragment.class);
    }
}
