/*
 * Runs the startup of push, analytics, the report SDK, crash reporting and the log collector in a
 * fixed sequence. All of them use the Application from BaseApplicationLike, and all but push also
 * get its debug flag.
 */
package com.cydetec.zhidao.init;

import android.app.Application;

import com.cydetec.zhidao.analytics.VariantSpecificInit;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.ke.httpserver.init.KeCrashInitManager;
import com.ke.httpserver.upload.LJQUploadUtils;

import app.push2.PushRegistrar;
import vellebex.VelleBexUtil;

/**
 * Starts the services that collect data about the user and the device: push, analytics and
 * crash reports, and the log collector. They start only once the user has agreed to the privacy protocol (the splash
 * screen calls this then, and on each start after it).
 */
public class InitUtil {

    public static void init() {
        // BaseApplicationLike must already hold its Application when this runs, since every SDK
        // below is given it.
        Application application = BaseApplicationLike.getApplication();
        PushRegistrar.initPush();
        VariantSpecificInit.initAnalyticsSdk(application);
        // the report SDK with the app's device ids, before the crash and traffic modules that it carries
        LJQUploadUtils.init(application, true, BaseApplicationLike.debug(), new AppReportConfigApi(application));
        KeCrashInitManager.getInstance().init(application, BaseApplicationLike.debug());
        // The debug flag also selects the "debug" or "release" tag passed to this collector.
        VelleBexUtil.init(application, false, BaseApplicationLike.debug() ? "debug" : "release");
    }
}
