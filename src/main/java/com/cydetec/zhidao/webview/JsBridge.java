/*
 * Exposes to page scripts a set of methods that act on the WebViewActivity this bridge is built
 * with; the activity registers one instance under the JavaScript name HybridBridgeLJ before it
 * loads a page. Most methods wrap their arguments in a task object and queue it through
 * MainThreadTasks under the tag "WebViewActivity". A few methods act on the activity straight from
 * the script call: callAndBack, openBrowser, actionBKWallet and the close methods. Results reach
 * the page later, when the activity loads "javascript:" URLs that call a function name the page
 * passed in.
 */
package com.cydetec.zhidao.webview;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.cydetec.zhidao.R;

import app.permission.PermissionHelper;
import app.dialog.PrivacyIntroDialog;
import app.ui2.MainThreadTasks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript Bridge
 */
class JsBridge {

    /**
     * Every bridge method reads this activity's fields or calls its methods, so the bridge keeps
     * it for as long as the WebView holds the bridge.
     */
    final WebViewActivity activity;

    JsBridge(WebViewActivity activity) {
        this.activity = activity;
    }


    /**
     * The JSON from buildDeviceInfoJson is the direct return value of the script call, so the page
     * reads it synchronously, with no callback.
     */
    @JavascriptInterface
    @SuppressWarnings("unused")
    public String _getStaticData() {
        return activity.buildDeviceInfoJson();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void callAndBack(String back) {
        try {
            JSONObject backObj = new JSONObject(back);
            String actionUrl = backObj.getString("actionUrl");
            String functionName = backObj.getString("functionName");
            activity.callAndBackInNative(actionUrl, functionName);
        } catch (JSONException e) {

        }
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void backAndNotifyWap(final String targetUrl, final String callback) {
        // The target URL and the name of the page's callback pass unchanged into a BackNotifyTask.
        MainThreadTasks.postWithTag("WebViewActivity", new BackNotifyTask(this, targetUrl, callback));
    }

    //WebView操作相关
    @JavascriptInterface
    public void shareBtnHidden() {
        MainThreadTasks.postWithTag("WebViewActivity", new Runnable() {
            @Override
            public void run() {
                // shareButton is the share icon that initViews finds in the title bar. Only the
                // icon is hidden; the click listener set in setupTitleBar stays attached.
                activity.shareButton.setVisibility(View.GONE);
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(String data) {
        // Null or empty data is ignored. Otherwise the string is parsed as a URI and sent with
        // ACTION_VIEW, so whichever installed app handles that scheme opens it, outside this
        // WebView.
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri url = Uri.parse(data);
            intent.setData(url);
            activity.startActivity(intent);
        }
    }

    //*****************************************************************************************************
    //****** ACTION类————执行操作（如分享）
    //*****************************************************************************************************
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void actionShare(final String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new ShareTask(this, data));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void actionShareImage(String source) {
        MainThreadTasks.postWithTag("WebViewActivity", new ShareImageTask(this, source));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void actionSaveImage(String data) {
        // When write permission is missing, a rationale dialog comes first, and
        // WritePermissionRationale carries the image data forward. When it is already held,
        // requestPermission still runs, and its check grants at once, so SaveImageGrantCallback
        // gets onGranted straight away.
        if (!PermissionHelper.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new PrivacyIntroDialog().setProtocolText(activity.getString(R.string.permission_use_write)).setListener(new WritePermissionRationale(this, data)).show(activity.getSupportFragmentManager());
        } else {
            activity.requestPermission("", Manifest.permission.WRITE_EXTERNAL_STORAGE, new SaveImageGrantCallback(this, data));
        }
    }

    //*****************************************************************************************************
    //****** BK类————执行操作（如钱包相关）
    //*****************************************************************************************************
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void actionBKWallet(final String walletUrl, final String walletToken, final String functionName) {
        // gotoBKWallet stores functionName as callbackFunction before it opens the wallet, because
        // the wallet's completion listener later calls that page function with the result.
        activity.gotoBKWallet(walletUrl, walletToken, functionName);
    }

    //*****************************************************************************************************
    //****** GET类————请求数据（根据数据做页面跳转）
    //*****************************************************************************************************
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void actionGetPassTaskInfo(final String buildingName, final String buildId, final int buildingType) {
        // The three values match the parameters of returnBuildingResult, which puts them into a
        // RESULT_OK intent and finishes the activity.
        MainThreadTasks.postWithTag("WebViewActivity", new BuildingResultTask(this, buildingName, buildId, buildingType));
    }

    //*****************************************************************************************************
    //****** TO类————与NATIVE页面交互，如跳页面等操作
    //*****************************************************************************************************
    @JavascriptInterface
    @SuppressWarnings("unused")
    public void gotoNativeDetail(final int type, final int id) {
        // For openNativeDetail, which takes the same pair: type 1 opens a course, 2 a live course,
        // 4 the activity list, 3 does nothing, and any other type shows an error toast.
        MainThreadTasks.postWithTag("WebViewActivity", new NativeDetailTask(this, type, id));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onStudyCardBuy(String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new StudyCardBuyTask(this, data));
    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void closeWeb(String data) {
        // data is never read; any call finishes the activity directly.
        activity.finish();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onVoiceCourseBuy(String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new VoiceCourseBuyTask(this, data));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void setPageTitle(final String title) {
        MainThreadTasks.postWithTag("WebViewActivity", new SetTitleTask(this, title));
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void submitSeriesCourseOrder(final String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new SeriesOrderTask(this, data));

    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void favorBtnHiddenOrShow(final String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new FavorButtonTask(this, data));

    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void enableAppShare(final String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new EnableShareTask(this, data));
    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void universalToNative(final String navigateUrl) {
        MainThreadTasks.postWithTag("WebViewActivity", new OpenNativePageTask(this, navigateUrl));
    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void onSeriesCourseBuy(final String data) {
        MainThreadTasks.postWithTag("WebViewActivity", new SeriesCourseBuyTask(this, data));
    }


    @JavascriptInterface
    @SuppressWarnings("unused")
    public void closeCurrentPage() {
        // Behaves like closeWeb, minus the unused argument; exitThisPage below does the same.
        activity.finish();
    }

    @JavascriptInterface
    @SuppressWarnings("unused")
    public void exitThisPage() {
        activity.finish();
    }


}
