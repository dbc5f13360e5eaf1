/*
 * Singleton created once when the class loads; instance() always returns that object, so
 * Router.init, registerModules and every RouteRequestHandle share one table.
 */
package com.cydetec.router2;

import com.cydetec.router2.table.RouteCell;
import com.cydetec.router2.table.RouteTable;
import com.cydetec.router2.table.UriPathTree;

/**
 * The router's process-wide state: the app's package and flavor, the route table that the
 * registered modules fill, and whether a plugin framework is present.
 */
public class RouterEnv {

    private static final RouterEnv INSTANCE = new RouterEnv();

    public boolean hasPluginFramework = false;
    public String packageName;
    public String flavor;
    /**
     * A UriPathTree, whose insert and search are synchronized.
     */
    public final RouteTable<RouteCell> routeTable = new UriPathTree<>();

    public static RouterEnv instance() {
        return INSTANCE;
    }
}
