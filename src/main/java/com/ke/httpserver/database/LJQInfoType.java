package com.ke.httpserver.database;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only retained in class files, not at runtime, so nothing may read it by reflection. Constants
 * below are the type keys passed to save and upload calls; changing a value orphans rows stored
 * under the old string.
 */
@Retention(RetentionPolicy.CLASS)
public @interface LJQInfoType {
    /**
     * 存放的数据类型：
     * {@value #STARTUP} - APP启动
     * {@value #PAGELOAD} - 页面加载
     * {@value #FPS} - FPS数据
     * {@value #JANK_REPORTER} - 卡顿数据
     * {@value #NETSTATS} - 网络数据
     * {@value #ANR} - ANR数据
     * {@value #CRASH} - 闪退数据
     * {@value #VERIFY} - 校验
     * {@value #BASIC} - 通用数据
     * {@value #CUSTOM_REPORTER} - 自定义事件
     * {@value #SYSTEM_LOG} - 系统日志
     * {@value #FLUTTER_ERROR_REPORTER} - 标记flutter异常
     */
    String STARTUP = "startup";
    String PAGELOAD = "pageload";
    String FPS = "fps";
    String JANK_REPORTER = "jank_reporter";
    String NETSTATS = "netstats";
    String ANR = "anr";
    String CRASH = "crash";
    String VERIFY = "verify";
    String BASIC = "basic";
    String FLUTTER_ERROR_REPORTER = "flutter_error_reporter";
    String FLUTTER_JANK_REPORTER = "flutter_jank_reporter";
    String CUSTOM_REPORTER = "custom_reporter";
    String CUSTOM_EVENT = "custom_event";
    String NEW_CUSTOM_EVENT = "new_custom_event";
    String SYSTEM_LOG = "system_log";
    String NETSTATS_DETAIL = "netstats_detail";
}
