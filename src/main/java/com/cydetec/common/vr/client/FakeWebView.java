/*
 * Stands in for a WebView behind the WebViewDelegate interface without rendering anything. Script
 * evaluations and URL loads are each packed into a message with code 200031, tagged with the
 * orionTarget given at construction, and handed to the supplied callback. The URL it reports is
 * fixed at construction, the context comes from VrBase, and posted work runs immediately.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.util.MessageUtils;

/**
 * 不持有真实WebView，把脚本和URL以消息形式交给回调处理
 */

public class FakeWebView implements WebViewDelegate {
    /**
     * May be null; every send checks it, and nothing is delivered while it is null.
     */
    private OnHandlerActionListener.CallBack mCallBack;
    /**
     * Copied into each outgoing bundle so the receiver can route replies back to the callback
     * registered under this same number.
     */
    private int mOrionTarget;
    private String mUrl;

    public FakeWebView(OnHandlerActionListener.CallBack callBack, int orionTarget, String url) {
        mCallBack = callBack;
        mOrionTarget = orionTarget;
        mUrl = url;
    }

    /**
     * Sends the script with message code 200031; resultCallback is never invoked, so callers
     * receive no evaluation result.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (mCallBack != null) {
            Message msg = MessageUtils.fillMsg(200031, script);
            Bundle bundle = msg.getData();
            bundle.putInt("orionTarget", mOrionTarget);
            msg.setData(bundle);
            mCallBack.back(msg);
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns null, since there is no real WebView settings object behind this delegate.
     */
    @Override
    public WebSettings getSettings() {
        return null;
    }

    /**
     * Runs the runnable at once on the calling thread instead of queuing it.
     */
    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * Uses the same code 200031 as scripts, and adds the trueLoadUrl flag so the two can be told
     * apart; the one-argument loadUrl passes false.
     */
    @Override
    public void loadUrl(String url, boolean isTrueLoadUrl) {
        if (mCallBack != null) {
            Message msg = MessageUtils.fillMsg(200031, url);
            Bundle bundle = msg.getData();
            bundle.putInt("orionTarget", mOrionTarget);
            bundle.putBoolean("trueLoadUrl", isTrueLoadUrl);
            msg.setData(bundle);
            mCallBack.back(msg);
        }
    }

    @Override
    public Context getContext() {
        return VrBase.getApplicationContext();
    }
}
