/*
 * Sends WebView failures to CustomerError as JSON payloads. Almost every report goes through
 * loadFailedReport under the "webview.loadfailed" type. The helpers pass a "LJWebBrowser/..."
 * label as its first argument, along with an error code, a description and a URL. Creation
 * failures use a separate path with their own type and only a description.
 */
package com.cydetec.common.browser.util;

import android.net.http.SslError;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ke.non_fatal_error.CustomerError;

/**
 *  错误信息上报辅助类
 */
public final class CustomerErrorReportUtil {

    /**
     * Static helpers only; no instances.
     */
    private CustomerErrorReportUtil() {
    }

    /**
     * 白屏错误上报
     */
    public static void blankErrorReport(WebView webView, String message, String errorUrl) {
        // Blank-page reports always carry error code 0 and do not read the WebView.
        String clazz = "LJWebBrowser/BlankError";
        int errorCode = 0;
        loadFailedReport(clazz, errorCode, message, errorUrl);
    }

    public static void createFailedReport(String appId, String description) {
        JsonObject jsonObject = new JsonObject();
        // The payload is JSON holding only the description, and the given appId goes straight
        // through to the upload.
        jsonObject.addProperty("description", description); CustomerError.upload(1, "webview.createfailed", appId, "WebView 初始化出错", jsonObject.toString());
    }

    /**
     * JSbridge方法未找到的错误上报
     */
    public static void jsBridgeMethodNotFound(String message) {
        String clazz = "LJWebBrowser/JSBridgeMethodNotFound";
        // Reported with error code -1, an empty failing URL, and the message prefixed with
        // "Message : ".
        int errorCode = -1;
        loadFailedReport(clazz, errorCode, "Message : " + message, "");
    }

    /**
     * Although the first parameter is named appId, the helpers above pass their "LJWebBrowser/..."
     * labels into it. The JSON payload always has the keys errorCode, failingUrl and description.
     */
    public static void loadFailedReport(String appId, int errorCode, String description, String failingUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("errorCode", errorCode); jsonObject.addProperty("failingUrl", failingUrl); jsonObject.addProperty("description", description); CustomerError.upload(1, "webview.loadfailed", appId, "WebView 加载出错", jsonObject.toString());
    }

    /**
     * ReceivedError类型错误上报
     */
    public static void receivedErrorReport(WebView webView, int errorCode, String description, String failingUrl) {

        String clazz = "LJWebBrowser/ReceivedError";
        loadFailedReport(clazz, errorCode, description, failingUrl);
    }

    /**
     * ReceivedSSLError类型错误上报
     */
    public static void receivedSslErrorReport(WebView webView, SslError sslError) {
        String clazz = "LJWebBrowser/ReceivedSslError";

        // If sslError is null, the report still goes out with code -1 and empty description and
        // URL. Otherwise the primary error code, the error's string form and its URL are used.
        int errorCode = -1;
        String description = "";
        String failingUrl = "";
        if (sslError != null) {
            errorCode = sslError.getPrimaryError();
            description = sslError.toString();
            failingUrl = sslError.getUrl();
        }

        loadFailedReport(clazz, errorCode, description, failingUrl);
    }

    /**
     * 黑屏问题上报
     */
    public static void renderProcessGoneReport(String url, boolean crash, int priority) {
        String clazz = "LJWebBrowser/RenderBlackError";
        int errorCode = -1;
        // The description reads, for example, "didCrash: true   rendererPriorityAtExit: 2", with
        // -1 as the code.
        loadFailedReport(clazz, errorCode, "didCrash: " + crash + "   rendererPriorityAtExit: " + priority, url);
    }
}
