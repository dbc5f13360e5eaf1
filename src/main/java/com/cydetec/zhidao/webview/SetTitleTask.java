/*
 * Runnable that sets the title bar text to the page-supplied title through MainThreadTasks,
 * whether or not the title bar is currently visible.
 */
package com.cydetec.zhidao.webview;

class SetTitleTask implements Runnable {
    final JsBridge bridge;
    final String title;

    SetTitleTask(JsBridge bridge, String title) {
        this.bridge = bridge;
        this.title = title;
    }

    @Override
    public void run() {
        bridge.activity.titleBar.setTitle(title);
    }
}
