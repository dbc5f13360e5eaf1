/*
 * Keeps one lazily created LJRouter; initRouter passes the package name and "app64" to Router.init
 * and then registers the live and training modules, in that order.
 */
package com.cydetec.zhidao.router;

import com.cydetec.router2.Router;

public class LJRouter {

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile LJRouter instance;

    private LJRouter(){}

    public static LJRouter getInstance() {
        if(instance == null) {
            synchronized (LJRouter.class) {
                if(instance == null) {
                    instance = new LJRouter();
                }
            }
        }

        return instance;
    }

    public void initRouter() {
        Router.init("com.cydetec.zhidao", "app64");
        // 直播
        Router.registerModules("live");
        // 培优
        Router.registerModules("training");
    }
}
