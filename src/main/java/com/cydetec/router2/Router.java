/*
 * Static entry point: create wraps a uri in a RouteRequest, init and registerModules fill the
 * shared RouterEnv, and handle turns a request into the handle that resolves it. Lookups read the
 * same routeTable that registerModules fills, so a request made before its module registers finds
 * no route.
 */
package com.cydetec.router2;

import android.net.Uri;
import android.util.Log;

import com.cydetec.router2.util.RouterLog;

/**
 * Uri router: Router.create(uri).with(...).navigate(context) opens the page that the route
 * tables map the uri to; call() invokes a routed static method. Each module's table is the
 * generated class com.cydetec.router2.&lt;Module&gt;RouteTableHelper (module "m_business" ->
 * M_businessRouteTableHelper), loaded by {@link #registerModules(String...)}.
 */
public class Router {

    private static final String TAG = "Router";
    private static final String TABLE_PACKAGE = "com.cydetec.router2.";
    private static final String TABLE_SUFFIX = "RouteTableHelper";

    public interface Logger {
        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);

        void i(String tag, String msg, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg, Throwable tr);
    }

    /**
     * Public and mutable so the host can swap the log sink; the default forwards each level to
     * Log.
     */
    public static Logger LOGGER = new Logger() {
        @Override
        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Throwable tr) {
            Log.d(tag, msg, tr);
        }

        @Override
        public void i(String tag, String msg, Throwable tr) {
            Log.i(tag, msg, tr);
        }

        @Override
        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            Log.w(tag, msg, tr);
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            Log.e(tag, msg, tr);
        }
    };

    public static IRouter create(String uri) {
        return new RouteRequest(uri);
    }

    public static IRouter create(Uri uri) {
        // A null Uri gives a request with a null uri, which the route tree's search answers with
        // null.
        return new RouteRequest(uri == null ? null : uri.toString());
    }

    /**
     * @param packageName the host app's package
     * @param flavor      the app's flavor
     */
    public static void init(String packageName, String flavor) {
        RouterEnv.instance().packageName = packageName;
        RouterEnv.instance().flavor = flavor;
    }

    /**
     * Loads each module's generated route table into the router's table. A module whose table
     * is not in this build is skipped with a warning.
     */
    public static void registerModules(String... modules) {
        for (String module : modules) {
            // Only the first letter is upper-cased: "training" gives
            // com.cydetec.router2.TrainingRouteTableHelper. An empty module name throws here,
            // before the try, and stops the remaining modules.
            String name = TABLE_PACKAGE + Character.toUpperCase(module.charAt(0)) + module.substring(1) + TABLE_SUFFIX;
            try {
                // Throwable is caught, so a missing class, a failed constructor or a helper of the
                // wrong type skips only that module; registering a module twice re-inserts its
                // uris, the later cell replacing the earlier.
                Object helper = Class.forName(name).newInstance();
                ((com.cydetec.router2.table.RouteTableHelper) helper).fillMapping(RouterEnv.instance().routeTable);
                RouterLog.trace(TAG, "module", module, "registered");
            } catch (Throwable e) {
                RouterLog.release_w(e, TAG, "no route table for module", module, name);
            }
        }
    }

    /**
     * A new handle is made for every resolution, so no state carries between requests.
     */
    static AbsRequestHandle handle(RouteRequest request) {
        return new RouteRequestHandle(request);
    }
}
