/*
 * Runnable that hands a route string from the page to the activity's openNativePage, which
 * navigates or reports the failure.
 */
package com.cydetec.zhidao.webview;

class OpenNativePageTask implements Runnable {
    final JsBridge bridge;
    final String url;

    OpenNativePageTask(JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        bridge.activity.openNativePage(url);
    }
}
