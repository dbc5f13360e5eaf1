/*
 * Holds app-wide settings as static state: the Application, plugin, debug and online flags, the
 * scheme tag, version strings and a shared thread pool. Each setting has a one-argument setter and
 * a same-named or is-prefixed getter. application() must run before getApplication or
 * getApplicationContext, or they return null. isApp and channel derive their results from the
 * scheme tag.
 */
package com.cydetec.zhidao.base;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseApplicationLike {

    /**
     * Both this and mContext are set to the same Application object by application().
     */
    protected static Application mApplication;
    protected static Context mContext;
    protected static boolean isPlugin;
    protected static boolean isDebug;
    protected static boolean isOnline;
    protected static boolean isReleaseOnline;
    /**
     * Defaults to "zdapp", so isApp is true until schemeTag is called with another value.
     */
    protected static String mSchemeTag = "zdapp";

    protected static String mGitVersion;
    protected static String mAppVersion;

    /**
     * Keeps 3 core threads with no practical maximum. A SynchronousQueue holds no tasks, so each
     * task that finds no idle thread starts a new one. Threads beyond the core 3 end after 30
     * seconds idle.
     */
    public static final ExecutorService sExecuteThreadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), Executors.defaultThreadFactory());

    public static ExecutorService ThreadPool() {
        return sExecuteThreadPool;
    }

    public static void application(Application application) {
        mApplication = application;
        mContext = application;
    }

    /**
     * 获取宿主app的Application
     */
    public static Application getApplication() {
        return mApplication;
    }

    /**
     * 获取宿主Context
     */
    public static Context getApplicationContext() {
        return mContext;
    }

    /**
     * 是否以Library的形式使用。Library会在onCreate时调用。此时可以加载一些资源。
     * 根据此判断。调试和开发时是否需要加载宿主所持有的资源。
     */
    public static void plugin(boolean plugin) {
        isPlugin = plugin;
    }

    /**
     * Library是否以插件的形式使用。
     */
    public static boolean isPlugin() {
        return isPlugin;
    }

    public static void debug(boolean debug) {
        isDebug = debug;
    }

    public static boolean debug() {
        return isDebug;
    }

    public static void online(boolean online) {
        isOnline = online;
    }

    public static boolean online() {
        return isOnline;
    }

    /**
     * True only when debug is off and online is on; it is computed each time from those two flags.
     */
    public static boolean isReleaseOnline() {
        return !isDebug && isOnline;
    }

    public static void schemeTag(String schemeTag) {
        mSchemeTag = schemeTag;
    }

    public static String schemeTag() {
        return mSchemeTag;
    }

    public static void gitVersion(String gitVersion) {
        mGitVersion = gitVersion;
    }

    public static String gitVersion() {
        return mGitVersion;
    }

    public static void appVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public static String appVersion() {
        return mAppVersion;
    }

    /**
     * Requires an exact match with "zdapp"; a null scheme tag would throw here.
     */
    public static boolean isApp() {
        return schemeTag().equals("zdapp");
    }

    /**
     * Any tag containing "link", such as "zdlink", gives "LINK/". Every other tag, including the
     * default "zdapp", gives "ALLIANCE/".
     */
    public static String channel() {
        if (schemeTag().contains("link"))
            return "LINK/";
        return "ALLIANCE/";
    }
}
