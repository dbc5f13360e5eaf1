/*
 * Runnable that carries a target route and a JavaScript callback name from the bridge thread, and
 * when run hands both to the activity's backAndNotify.
 */
package com.cydetec.zhidao.webview;

class BackNotifyTask implements Runnable {
    final JsBridge bridge;
    final String url;
    final String functionName;

    BackNotifyTask(JsBridge bridge, String url, String functionName) {
        this.bridge = bridge;
        this.url = url;
        this.functionName = functionName;
    }

    @Override
    public void run() {
        bridge.activity.backAndNotify(url, functionName);
    }
};
