/*
 * onCreate runs once per process before the app's other components. It stores the application and
 * build facts in BaseApplicationLike and AppGlobals first, then starts PluginUtils and the library
 * part, and only then sets up the router and registers this module's route table. Memory callbacks
 * are forwarded to the same LibraryApplicationLike after the framework's own handling.
 */
package com.cydetec.zhidao;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cydetec.router2.Router;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.LibraryApplicationLike;
import com.cydetec.zhidao.router.PluginUtils;
import com.cydetec.zhidao.router.LJRouter;

import app.base2.AppGlobals;
import app.ui.ViewTracker;

/**
 * The app's Application: hands itself and the build's facts (version, debug, online, plug-in) to
 * the holders that the code reads them from, sets up the image loader, and the router with the
 * app's route tables. The services that need the user's consent start
 * from the splash screen (InitUtil).
 */
public class ZhidaoApplication extends Application {

    /** The app's own route table: com.cydetec.router2.M_businessRouteTableHelper. */
    private static final String ROUTE_MODULE = "m_business";

    /**
     * One instance for the life of the process; it receives this Application's onCreate and memory
     * callbacks.
     */
    private final LibraryApplicationLike libraryApplicationLike = new LibraryApplicationLike();

    @Override
    public void onCreate() {
        super.onCreate();
        // Read from the installed build's manifest flag, not from a compile-time constant, so a
        // build marked debuggable counts as debug here.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        BaseApplicationLike.application(this);
        BaseApplicationLike.appVersion(versionName());
        BaseApplicationLike.debug(debug);
        // online is always true here, in AppGlobals as well as in BaseApplicationLike.
        BaseApplicationLike.online(true);
        BaseApplicationLike.plugin(false); // the app itself, not a plug-in (PluginUtils.isPlugin)

        AppGlobals.setApplication(this);
        AppGlobals.setDebug(debug);
        AppGlobals.setOnline(true);
        AppGlobals.setUserToken(versionName()); // the app's version, where RouteFunction and the dig items read it

        PluginUtils.init(this); // CommonSdk (the context holder) and LogSdk (file logs)
        libraryApplicationLike.onCreate();

        LJRouter.getInstance().initRouter();
        Router.registerModules(ROUTE_MODULE);

        if (debug) {
            // debug builds: the debug tools' page list and crash list (as app.base2.ModuleInitializer does)
            ViewTracker.getInstance().init(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Called after super, so the library part trims at the same level the system reported.
        libraryApplicationLike.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        libraryApplicationLike.onLowMemory();
    }

    /**
     * Asks the PackageManager on each call; onCreate calls it twice.
     */
    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is installed whenever this code runs; the catch returns an
            // empty string.
            return "";
        }
    }
}
