/*
 * Runnable passing the page's JSON payload to buyVoiceCourse, which sets product type 5 and opens
 * the order screen without awaiting a result.
 */
package com.cydetec.zhidao.webview;

class VoiceCourseBuyTask implements Runnable {
    final JsBridge bridge;
    final String json;

    VoiceCourseBuyTask(JsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        bridge.activity.buyVoiceCourse(json);
    }
}
