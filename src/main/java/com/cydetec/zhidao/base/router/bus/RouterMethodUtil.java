/*
 * Calls a router method by URI, optionally with a Bundle, and returns its raw untyped result.
 */
package com.cydetec.zhidao.base.router.bus;

import android.os.Bundle;

import com.cydetec.router2.Router;

public class RouterMethodUtil {
    public static Object call(String url, Bundle extra) {
        return Router.create(url).with(extra).call();
    }
    public static Object call(String url) {
        return RouterMethodUtil.call(url, null);
    }
}
