/*
 * Forwards each WebView error event to the matching CustomerErrorReportUtil method, one to one.
 * Each public method is non-final, so a subclass can override it to supply its own reporting.
 */
package com.cydetec.common.browser;

import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.cydetec.common.browser.util.CustomerErrorReportUtil;

/**
 * Webview错误上报接口，
 * 提供自定义实现
 *
 */
public class WebviewErrorMonitor {


    /**
     * 无法找到对应的jsbridge方法
     * @param protocolString 方法名称+参数的拼接
     */
    public void jsBridgeMethodNotFound(String protocolString) {
        CustomerErrorReportUtil.jsBridgeMethodNotFound(protocolString);
    }

    /**
     * 访问地址空白
     * @param content webview抛出来的报错内容
     */
    public void blankErrorReport(WebView webView, String url, String content) {
        CustomerErrorReportUtil.blankErrorReport(webView, url, content);
    }

    /**
     * 收到错误
     * @param description webview抛出来的报错内容
     * @param failingUrl 失败的url
     */
    public void receivedErrorReport(WebView webView, int errorCode, String description, String failingUrl) {
        CustomerErrorReportUtil.receivedErrorReport(webView, errorCode, description, failingUrl);

    }

    /**
     * ssl认证错误
     * @param error webview抛出来的报错内容
     */
    public void receivedSslErrorReport(WebView webView, SslError error) {
        CustomerErrorReportUtil.receivedSslErrorReport(webView, error);
    }

    /**
     * 进程退出
     */
    public void renderProcessGoneReport(WebView webView, RenderProcessGoneDetail detail){
        // Reports only the page URL, whether the renderer crashed, and its priority at exit. Both
        // webView and detail must be non-null, or a NullPointerException is thrown here.
        CustomerErrorReportUtil.renderProcessGoneReport(webView.getUrl(), detail.didCrash(), detail.rendererPriorityAtExit());
    }

}
