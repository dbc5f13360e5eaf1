/*
 * Records the page's share parameters on the activity and reveals the title bar share button,
 * without opening the share dialog yet.
 */
package com.cydetec.zhidao.webview;

import android.view.View;

import com.cydetec.common.utils.base.LogUtil;

class EnableShareTask implements Runnable {
    final JsBridge bridge;
    final String shareParams;

    EnableShareTask(JsBridge bridge, String shareParams) {
        this.bridge = bridge;
        this.shareParams = shareParams;
    }

    @Override
    public void run() {
        LogUtil.d("WebViewActivity", "分享参数：" + shareParams);
        // The share click handler reads shareInfo and shareReady later. It then shows the dialog
        // from these stored parameters instead of asking the page through getShare().
        bridge.activity.shareInfo = shareParams;
        bridge.activity.shareReady = true;
        bridge.activity.shareButton.setVisibility(View.VISIBLE);
    }
}
