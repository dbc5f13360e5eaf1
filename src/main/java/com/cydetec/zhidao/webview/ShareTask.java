/*
 * Stores the page's share parameters on the activity, marks sharing ready, and immediately opens
 * the share dialog from them. A later tap on the share button then reuses the same parameters.
 */
package com.cydetec.zhidao.webview;

import com.cydetec.common.utils.base.LogUtil;

class ShareTask implements Runnable {
    final JsBridge bridge;
    final String shareParams;

    ShareTask(JsBridge bridge, String shareParams) {
        this.bridge = bridge;
        this.shareParams = shareParams;
    }

    @Override
    public void run() {
        LogUtil.d("WebViewActivity", "分享参数：" + shareParams);
        bridge.activity.shareInfo = shareParams;
        bridge.activity.shareReady = true;
        bridge.activity.showShare(shareParams);
    }
}
