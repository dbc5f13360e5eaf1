/*
 * Names the string tags for data types. Each constant is the tag for one category of collected
 * data: logs, network probes, context, crashes, jank, Flutter errors and custom events. With CLASS
 * retention, the annotation is kept in class files but cannot be read by reflection at run time.
 */
package com.ke.httpserver.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface LJQDigDataType {

    /**
     * 收集自定义点击事件的信息或者无法归纳为行为类别的信息
     */
    String LJ_BASE_LOGGER = "LJBaseLogger";

    /**
     * 收集网络性能信息
     */
    String LJ_BASE_PROBER_NET = "LJBaseProberNetwork";

    /**
     * 收集业务的上下文信息
     */
    String LJ_BASE_CONTEXT = "LJBaseContext";

    /**
     * 收集App的Crash信息
     */
    String LJ_CRASH_REPORTER = "LJBaseCrashReporter";

    /**
     * 上报卡顿(Jank)日志
     */
    String LJ_JANK_REPORTER = "LJBaseJankReporter";

    /**
     * 上报Flutter卡顿(Jank)日志
     */
    String LJ_FLUTTER_JANK_REPORTER = "LJBaseFlutterJankReporter";

    /**
     * 上报Flutter异常
     */
    String LJ_BASE_FLUTTER_ERROR_REPORTER = "LJBaseFlutterError";

    /**
     * 新自定义点击日志打点和上传的只关心事件，不关心事件类型
     */
    String LJ_BASE_NEW_CUSTOM_REPORTER = "LJBaseCustomEvent";

    /**
     * 收集点击事件等打底input信息类型
     */
    String LJ_BASE_CUSTOM_REPORTER = "LJBaseCustomReporter2";

}
