/*
 * Registers the VR pages: one webview activity under two uris and four static methods found by
 * name across three classes, each scanned with getDeclaredMethods. The cell-table overload wraps
 * these inserts through RouteTableMappingFiller.
 */
package com.cydetec.router2;

import com.cydetec.common.vr.init.IMHelper;
import com.cydetec.common.vr.rtc.VrRtc;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.cydetec.common.vr.webview.VrWebviewFragment;
import com.cydetec.router2.v2.RouteTable;
import com.cydetec.router2.v2.RouteTableHelper;

import java.lang.reflect.Method;

/**
 * 模块名: vrbase
 * The VR viewer's routes, as the @Route annotations of its page and methods name them; registered by
 * VrBase.init (Router.registerModules("vrbase")).
 */
public class VrbaseRouteTableHelper implements RouteTableHelper {

    @Override
    public void fillMapping(RouteTable table) {
        // Activities
        table.insert("lianjialink://vr/common/webview", VrWebviewActivity.class, false, 0);
        table.insert("zhidao://vr/common/webview", VrWebviewActivity.class, false, 0);

        // Methods
        for (Method method : VrRtc.class.getDeclaredMethods()) {
            String methodName = method.getName();
            if (methodName.equals("toClearStatus")) {
                table.insert("lianjiavr://vrrtc/clearStatus", method, false, 2);
            } else if (methodName.equals("getVoiceStatus")) {
                table.insert("lianjiavr://vrrtc/getVoiceStatus", method, false, 2);
            }
        }

        for (Method method : VrWebviewFragment.class.getDeclaredMethods()) {
            // Registered as a method (type 2), not a fragment class, so callers get the fragment
            // from call() rather than getFragment.
            if (method.getName().equals("getVrFragment")) {
                table.insert("lianjiavr://vr/getVrFragment", method, false, 2);
            }
        }

        for (Method method : IMHelper.class.getDeclaredMethods()) {
            if (method.getName().equals("handleVRDaiKanPushArrivedForHome")) {
                table.insert("beikesteward://vr/daikan_push_arrived", method, false, 2);
            }
        }
    }

    @Override
    public void fillMapping(com.cydetec.router2.table.RouteTable table) {
        com.cydetec.router2.table.RouteTableMappingFiller.fill(this, table);
    }
}
