/*
 * Runnable passing the page's JSON payload to buyStudyCard, which sets product type 19 and opens
 * the order screen.
 */
package com.cydetec.zhidao.webview;

class StudyCardBuyTask implements Runnable {
    final JsBridge bridge;
    final String json;

    StudyCardBuyTask(JsBridge bridge, String json) {
        this.bridge = bridge;
        this.json = json;
    }

    @Override
    public void run() {
        bridge.activity.buyStudyCard(json);
    }
}
