/*
 * Runnable that carries a detail type and id off the bridge thread and passes them to the
 * activity's openNativeDetail, which picks the native screen.
 */
package com.cydetec.zhidao.webview;

class NativeDetailTask implements Runnable {
    final JsBridge bridge;
    final int type, id;

    public NativeDetailTask(JsBridge bridge, int type, int id) {
        this.bridge = bridge;
        this.type = type;
        this.id = id;
    }

    @Override
    public void run() {
        bridge.activity.openNativeDetail(type, id);
    }
}
