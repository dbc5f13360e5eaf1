/*
 * Runnable that passes the page's JSON order payload to buySeriesCourse. That method forces
 * product type 6 and reloads the page after the order screen returns.
 */
package com.cydetec.zhidao.webview;

class SeriesCourseBuyTask implements Runnable {
    final JsBridge bridge;
    final String json;

    SeriesCourseBuyTask(JsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        bridge.activity.buySeriesCourse(json);
    }
}
