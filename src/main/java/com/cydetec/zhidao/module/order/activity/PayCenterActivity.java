/*
 * Shows a web payment page for one pay order and turns its outcome into app events. onCreate reads
 * the order id and source from the Intent and sets up the WebView and its JS bridge in initView.
 * It then asks the server to sign appId, merchantNo, payUuid and a timestamp, and loads the signed
 * pay URL when the signature arrives. The page talks back in two ways: navigations caught by
 * PayWebViewClient (the order-list redirect, paySuccess, payment-app schemes), and calls through
 * the HybridBridgeLJ object, whose callAndBack runs native payment or install checks and answers a
 * named JS function. The course-type and source flags set in initView, together with isPaySuccess,
 * decide which refresh event is posted before the page closes.
 */
package com.cydetec.zhidao.module.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.base2.BaseActivity;
import app.net.ApiConfig;
import app.event.EventBusKt;
import app.event.IndexEvent;
import app.event.MediaEvent;
import app.event.ResultEvent;
import app.event.ToggleEvent;
import app.pay.PayUrlParser;
import app.pay.PayUtil;
import app.ui2.MainThreadTasks;
import com.cydetec.common.ui.utils.ToastUtil;
import app.share.TimeUtils2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中心
 * <p>
 * 如果用户没有完成支付，先不刷新服务,只有在支付成功的回调 paySuccess 里面才刷新
 */
@Route(value = "zdapp://zhidao/order/paycenter", desc = "贝经院-支付中心")
public class PayCenterActivity extends BaseActivity {

    /**
     * Both are overwritten in onCreate with the pair that matches the chosen signing path, before
     * either is used in a signature.
     */
    private String merchantNo = "YOUR_H5_MERCHANT_NO";
    private String appId = "YOUR_H5_APP_ID";


    /**
     * 支付UUID
     */
    public String payUuid;

    /**
     * 来源 SOURCE
     */
    public String source;

    //来自直播间奖励
    private boolean isFromLiveReward;

    //来自用户账户充值（“充值后刷新页面”）
    private boolean isFromAccountCharge;

    /**
     * Passed back unchanged as the message of ResultEvent 9001 when a live-room reward payment
     * succeeds.
     */
    public String liveRewardMoney;

    /**
     * 线上课标记
     */
    private boolean isOnlineCourse;

    /**
     * 线上直播课标记
     */
    private boolean isLiveCourse;

    /**
     * 声音课标记
     */
    private boolean isVoiceCourse;

    /**
     * 支付页 url
     */
    private String payUrl;

    /**
     * 支付成功标记
     */
    private boolean isPaySuccess;

    /**
     * Taken from the layout in initView; every page load and JS reply goes through it, and it is
     * detached and destroyed in onDestroy.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Both clients are created and attached on the first onResume, not in initView.
     */
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private WebSettings webSettings;
    /**
     * The same object as this; handed to PayUtil.pay as the Activity that hosts the payment.
     */
    private Activity activity;

    /**
     * Built in onCreate before either load method runs, since both call it to request the
     * signature.
     */
    private ConfigApiService configApiService;

    // 4.4.3/4.4.4 上微信H5支付的跳转页只加载一次
    boolean isFirstTenpayLoad = true;

    @Override
    protected boolean useTitleBar() {
        return true;
    }

    /**
     * 获取签名
     */
    private void loadPayPageWithAppSign(String appId, String merchantNo, long timeStamp) {
        // The signed text is the four pairs in fixed order, e.g.
        // appId=A&merchantNo=M&payUuid=U&timeStamp=1000; the same timeStamp goes into the pay URL,
        // so the query and the signature refer to one value.
        String data = "appId=" + appId + "&merchantNo=" + merchantNo + "&payUuid=" + payUuid + "&timeStamp=" + timeStamp;
        LogUtil.d(tag, "data: " + data);
        // On success the returned string becomes the sign parameter; on error only a toast is
        // shown and the WebView is left with nothing loaded.
        HttpRequestHelper.request("getsignfromserver", configApiService.getOrderSignFromServer(data), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String o) {
                String url = ApiConfig.getInstance().getPayUrl();

                // Example: base URL B, payUuid U, timestamp 1000 and sign S give
                // B?payUuid=U&timeStamp=1000&version=1&sign=S.
                payUrl = url + "?payUuid=" + payUuid + "&timeStamp=" + timeStamp + "&version=1&sign=" + o;
                webView.loadUrl(payUrl);
            }

            @Override
            public void onError(HttpCode httpCode) {
                ToastUtil.showToast(httpCode.getMessage());
            }
        });
    }

    /**
     * Same flow as loadPayPageWithAppSign; only the service call that computes the signature
     * differs, and it is used with the H5 merchant pair.
     */
    private void loadPayPageWithH5Sign(String appId, String merchantNo, long timeStamp) {

        String data = "appId=" + appId + "&merchantNo=" + merchantNo + "&payUuid=" + payUuid + "&timeStamp=" + timeStamp;
        LogUtil.d(tag, "data: " + data);
        HttpRequestHelper.request("getsignfromserver", configApiService.getOrderSignFromServerH5(data), new HttpCallback2<String>() {
            @Override
            public void onSuccess(String o) {
                String url = ApiConfig.getInstance().getPayUrl();

                payUrl = url + "?payUuid=" + payUuid + "&timeStamp=" + timeStamp + "&version=1&sign=" + o;
                webView.loadUrl(payUrl);
            }

            @Override
            public void onError(HttpCode httpCode) {
                ToastUtil.showToast(httpCode.getMessage());
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        payUuid = intent.getStringExtra("payuuid");
        source = intent.getStringExtra("SOURCE");
        liveRewardMoney = intent.getStringExtra("live_rewardmoney");
        setContentView(R.layout.activity_order_paycenter);

        activity = this;
        configApiService = RetrofitUtil.createService(ConfigApiService.class);
        // initView must run before the sign request, because the request's callback loads into
        // webView and the flags it sets are read later by the exit and success handling.
        initView();
        // An empty or missing payuuid stops here with a toast; the page stays open with nothing
        // loaded until the user backs out.
        if (TextUtils.isEmpty(payUuid)) {
            ToastUtil.showToast("支付单号不能为空");
            return;
        } else {
            // Plugin builds use the H5 merchant and signing endpoint unless the source is
            // offlinecourse; standalone builds and offline-course orders use the app merchant.
            // Example: a plugin build with source FromAccountCharge takes the H5 branch.
            if (PluginUtils.isPlugin() && (TextUtils.isEmpty(source) || !"offlinecourse".equals(source))) {
                merchantNo = "YOUR_H5_MERCHANT_NO";
                appId = "YOUR_H5_APP_ID";
                loadPayPageWithH5Sign(appId, merchantNo, TimeUtils2.getServerTimeMillis(null));
            } else {
                merchantNo = "YOUR_APP_MERCHANT_NO";
                appId = "YOUR_APP_ID";
                loadPayPageWithAppSign(appId, merchantNo, TimeUtils2.getServerTimeMillis(null));
            }
        }
    }

    /**
     * 支付结束后 ，根据 url 中的 orderId 跳转到订单详情
     *
     * @param url
     */
    private void goToOrderDetail(String url) {
        // Posts one refresh event chosen by course flag, with voice courses falling to the offline
        // branch here. It then opens order detail for the orderId query value and closes the page.
        if (isOnlineCourse) {
            //线上视频课
            MediaEvent message = new MediaEvent("online_course_refresh");
            EventBusKt.postEvent(message);
        } else if (isLiveCourse) {
            //线上直播课
            MediaEvent message = new MediaEvent("online_live_course_refresh");
            message.setVisible(true);
            EventBusKt.postEvent(message);
        } else {
            //线下课
            MediaEvent message = new MediaEvent("offline_course_refresh");
            EventBusKt.postEvent(message);
        }
        //跳转到订单详情
        Map<String, String> deep = parseUrlParams(url);
        String orderId = deep.get("orderId");
        Bundle bundle = new Bundle();
        bundle.putLong("orderId", Long.valueOf(orderId));
        routeToPath("zdapp://zhidao/order/detail").with(bundle).navigate(this);
        finish();
    }

    private void goToMyOrders() {
        //跳转到我的订单
        EventBusKt.postEvent(new IndexEvent(0));
        routeToPath("zdapp://zhidao/user/my/orders").navigate(this);
    }

    //截取 url 参数
    private String getUrlQuery(String httpArg) {
        // Returns the text after the last '?', or null when there is none or the trimmed URL is a
        // single character. Example: a?b?x=1 gives x=1, and a fragment after '#' stays part of the
        // returned query.
        String httpUrl = httpArg.trim(), pram = null;
        String[] arr = httpUrl.split("[?]");
        if (httpUrl.length() > 1) {
            if (arr.length > 1) {//arr数组的长度>1,说明有参数，取最后一段作为参数
                for (int i = 1; i < arr.length; i++) {
                    pram = arr[i];
                }
            }
        }
        return pram;
    }

    /**
     * Splits the query on '&' and each pair on '='. A key with no value maps to an empty string,
     * empty segments are dropped, and a later duplicate key overwrites an earlier one. Example:
     * orderId=42&flag&&k=v=w gives orderId→42, flag→"" and k→v, since only the piece after the
     * first '=' is kept.
     */
    public Map<String, String> parseUrlParams(String url) {
        Map<String, String> mapRequest = new HashMap<>();

        String strParame = getUrlQuery(url);

        if (strParame == null) {
            return mapRequest;
        }
        String[] arrSplit = strParame.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");
            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值置为空串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Runs for both the title-bar back button and the system back key. Course-type flags are
     * checked before source flags, so an online course opened from a live reward only gets the
     * online refresh. Every branch but the last posts only when isPaySuccess is set; the last
     * posts offline_course_refresh and opens the order list even without payment. The page always
     * finishes.
     */
    public void exitPayCenter() {
        if (isOnlineCourse) {
            //如果是线上视频课章节刷新页面
            if (isPaySuccess) {
                MediaEvent message = new MediaEvent("online_course_refresh");
                EventBusKt.postEvent(message);
            }
        } else if (isLiveCourse) {
            //如果是线上直播课刷新页面
            if (isPaySuccess) {
                MediaEvent message = new MediaEvent("online_live_course_refresh");
                message.setVisible(true);
                EventBusKt.postEvent(message);
            }
        } else {
            if (isFromLiveReward) {
                //支付领取直播间奖励
                if (isPaySuccess) {
                    // Same event and payload as the paySuccess handling in
                    // shouldOverrideUrlLoading.
                    ResultEvent message = new ResultEvent(9001);
                    message.setMessage(liveRewardMoney);
                    EventBusKt.postEvent(message);
                }
            } else if (isFromAccountCharge) {
                /**
                 * 账户充值
                 * 充值完成后刷新页面显示余额
                 */
                if (isPaySuccess) {
                    ToggleEvent toggleEvent = new ToggleEvent(10);
                    EventBusKt.postEvent(toggleEvent);
                }
            } else if (isVoiceCourse) {
                // 声音课
                if (isPaySuccess) {
                    MediaEvent message = new MediaEvent("voice_course_refresh");
                    EventBusKt.postEvent(message);
                }
            } else {
                //切到我的订单
                MediaEvent message = new MediaEvent("offline_course_refresh");
                EventBusKt.postEvent(message);
                goToMyOrders();
            }
        }
        finish();
    }

    /**
     * 处理 H5 发起的原生调用，结果通过 functionName 回调给 JS
     *
     * @param url
     * @param functionName
     */
    @JavascriptInterface
    public void callAndBackInNative(String url, final String functionName) {
        // Reached from callAndBack on the WebView's JavaScript bridge thread, not the UI thread,
        // so every reply to the page is posted to the main thread under this activity's tag.
        Uri uri;
        LogUtil.d(tag, " paycenter:actionUrl " + url + " \n functionName:" + functionName);

        // functionName is pasted into script text, so only a dotted identifier path is accepted:
        // window.onPay passes, while onPay(1) or an empty name returns with no reply.
        if (functionName == null || !functionName.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }

        if (url.startsWith("hostapp://pay") || url.startsWith("hostapp://checkinstall")) {
            uri = Uri.parse(url);

            // The data query parameter is used only by the install check; the pay action extracts
            // its payload through PayUrlParser instead.
            final String data = uri.getQueryParameter("data");
            if (url.startsWith("hostapp://pay")) {
                String str = PayUrlParser.extractDataParam(url);
                // PayUtil calls back with a result string, which is forwarded unchanged as the JS
                // function's single argument.
                PayUtil.pay(activity, str, new PayUtil.PayCallback() {
                    @Override
                    public void callback(final String result) {
                        MainThreadTasks.postWithTag(tag, new Runnable() {
                            @Override
                            public void run() {
                                callJsFunction(functionName, result);
                            }
                        });
                    }
                });
            } else if (url.startsWith("hostapp://checkinstall")) {
                //检查已安装的支付 app
                final String installed = PayUtil.getInstalledPayApps(hostContext, data);
                MainThreadTasks.postWithTag(tag, new Runnable() {
                    @Override
                    public void run() {
                        callJsFunction(functionName, installed);
                    }
                });
            }
        }
    }

    /**
     * 以字符串参数调用页面中的 JS 函数
     */
    private void callJsFunction(String functionName, String arg) {
        // JSONObject.quote yields a double-quoted JS string literal with quotes, backslashes and
        // control characters escaped, so a result a"b is passed as "a\"b".
        String literal = JSONObject.quote(arg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(functionName + "(" + literal + ")", null);
        } else {
            webView.loadUrl("javascript:" + functionName + "(" + literal.replace("%", "\\u0025") + ")");
        }
    }

    /**
     * 初始化页面参数及 WebView
     */
    private void initView() {
        //来自直播间奖励
        isFromLiveReward = !TextUtils.isEmpty(source) && "FromLiveReward".equals(source);
        //来自用户账户充值（“充值后刷新页面”）
        isFromAccountCharge = !TextUtils.isEmpty(source) && "FromAccountCharge".equals(source);
        //课程类型
        int type = getIntent().getIntExtra("course_type", 0);
        // course_type 1, 2 and 5 each set exactly one flag; any other value, including the default
        // 0, leaves all three false, and the exit logic then treats the order as offline.
        switch (type) {
            case 2://在线直播课
                isLiveCourse = true;
                break;
            case 5://声音课
                isVoiceCourse = true;
                break;
            case 1://在线课
                isOnlineCourse = true;
                break;
            default:
                break;
        }
        webView = findView(R.id.wv_order_paycenter);
        progressBar = findView(R.id.pb_order_paycenter);
        initWebSettings(webView);
        /**
         * 添加js调用java支持
         */
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void closeWeb(String s) {
                // closeWeb and exitThisPage finish directly, so none of the refresh events from
                // exitPayCenter are posted.
                finish();
            }

            @JavascriptInterface
            public String _getStaticData() {
                return getStaticData();
            }

            @JavascriptInterface
            public void exitThisPage() {
                finish();
            }

            @JavascriptInterface
            public void callAndBack(String jsonCommand) {
                try {
                    JSONObject json = new JSONObject(jsonCommand);
                    String actionUrl = json.getString("actionUrl");
                    String functionName = json.getString("functionName");
                    callAndBackInNative(actionUrl, functionName);
                } catch (JSONException e) {

                }
            }
        }, "HybridBridgeLJ");

    }

    /**
     * Returns the Gson JSON of a new StaticData; the page reaches it through the bridge method
     * _getStaticData.
     */
    public String getStaticData() {
        /**
         * 获取App内部静态基础信息
         */
        String traceId = "";
        if (!TextUtils.isEmpty(traceId)) {
            return "";
        }

        StaticData staticData = new StaticData();
        String deviceId = DeviceUtil.getDeviceID(hostContext);
        String versionName = AppUtil.getVersionName(hostContext);
        String model = SysUtil.getModel();
        String systemVersion = SysUtil.getSysVersion(hostContext);
        boolean isWifiConnected = NetworkUtil.isWifiConnected(hostContext);

        return new Gson().toJson(staticData);
    }

    /**
     * Called from initView before the bridge object is added and before any URL is loaded, so
     * JavaScript is already on when the pay page runs. The cache mode is set once here from
     * connectivity at setup, using LOAD_CACHE_ELSE_NETWORK when offline.
     */
    private void initWebSettings(WebView webView) {
        //后续加上 WebViewClient
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        //设置用户UA
        if (PluginUtils.isPlugin()) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/HostApp/Portal/" + AppUtil.getVersionName(hostContext));
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao/" + AppUtil.getVersionName(hostContext));
        }

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (NetworkUtil2.isConnected()) {
            // 网络可用
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 网络不可用
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true); // 设置webView自动加载图片

        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks attach each client once; later resumes keep the existing instances.
        if (webViewClient == null) {
            webViewClient = new PayWebViewClient();
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient == null) {
            webChromeClient = new PayWebChromeClient();
            webView.setWebChromeClient(webChromeClient);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent before destroy(), and all of this runs before
        // super.onDestroy().
        if (webView != null) {
            ViewGroup relativeLayout = (ViewGroup) webView.getParent();
            if (relativeLayout != null) {
                relativeLayout.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLeftClick(View view) {
        exitPayCenter();
    }

    @Override
    public void onBackPressed() {
        exitPayCenter();
    }

    /**
     * 封装后台数据结构
     */
    private static class StaticData {
        public static class DeviceInfo {}

        public static class SystemInfo {}

        public StaticData() {
            SystemInfo systemInfo = new SystemInfo();
            DeviceInfo deviceInfo = new DeviceInfo();
        }
    }

    /**
     * 支付页的 WebViewClient
     */
    public class PayWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Progress is reset to 0 so the bar for the next page starts empty.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(final WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            ToastUtil.showResToast(R.string.request_failed);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                              String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * Checks run in order, and most end by returning true, which tells the WebView not to load
         * the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //支付结束后，检测是否有 url 跳转/user_my_orders ，有则结束
            if (url.contains("zhidao://orders.example/user_my_orders")) {
                // goToOrderDetail finishes the page and the return skips the later paySuccess and
                // scheme checks for this URL.
                goToOrderDetail(url);
                return true;
            }
            //支付成功后发送刷新事件
            if (url.contains("paySuccess")) {
                isPaySuccess = true;
                if (isFromLiveReward && isPaySuccess) {
                    //领取直播间奖励支付成功
                    ResultEvent message = new ResultEvent(9001);
                    message.setMessage(liveRewardMoney);
                    EventBusKt.postEvent(message);
                    finish();
                }

                if (isFromAccountCharge && isPaySuccess) {
                    // 充值完成后刷新页面显示余额
                    ToggleEvent toggleEvent = new ToggleEvent(10);
                    EventBusKt.postEvent(toggleEvent);
                    finish();
                }
                if (isOnlineCourse && isPaySuccess) {
                    // 在线视频课章节刷新
                    MediaEvent message = new MediaEvent("online_course_refresh");
                    EventBusKt.postEvent(message);
                    finish();
                } else if (isLiveCourse && isPaySuccess) {
                    //线上直播课刷新
                    MediaEvent message = new MediaEvent("online_live_course_refresh");
                    message.setVisible(true);
                    EventBusKt.postEvent(message);
                    finish();
                } else if (isVoiceCourse && isPaySuccess) {
                    // 声音课，刷新声音课。
                    MediaEvent message = new MediaEvent("voice_course_refresh");
                    EventBusKt.postEvent(message);
                    finish();
                }
            }
            //微信的支付接口
            if (url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    ToastUtil.showToast("该手机没有安装微信");
                    return true;
                }
            }
            //支付宝的支付接口
            if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                // A missing handler app is silently ignored; the URL is still consumed.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
            if (url.startsWith("http") || url.startsWith("https")) {
                //判断是否为微信支付的H5链接
                if (url.contains("wx.tenpay.com")) {
                    //处理在4.4.3和4.4.4上调用微信支付无反应的问题
                    String version = Build.VERSION.RELEASE;//android版本号
                    // On Android 4.4.3 and 4.4.4 the first tenpay URL is loaded through a one-line
                    // page under a fixed base URL whose script redirects to it. Returning false
                    // also lets the WebView load the URL, and isFirstTenpayLoad stops the redirect
                    // page from being injected again.
                    if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
                        if (isFirstTenpayLoad) {
                            view.loadDataWithBaseURL("https://checkout.example", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                            isFirstTenpayLoad = false;
                        }
                        return false;
                    } else {
                        // Other versions reload the tenpay URL with a Referer header set to the
                        // same fixed base origin.
                        Map<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", "https://checkout.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                }

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // http(s) links are loaded explicitly and the method still returns true at its
                    // end, so the WebView does not load them a second time.
                    view.loadUrl(url);
                } else {  //页面中出现的其他scheme交给系统处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast("未找到可用的浏览器");
                    }
                    return true;
                }
            }
            // Any URL not matched above, such as an unknown custom scheme, is swallowed without
            // loading.
            return true;
        }
    }

    /**
     * WebChromeClient 浏览器交互
     */

    public class PayWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            //处理 alert 弹窗
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * newProgress runs from 0 to 100 and drives the bar that onPageStarted shows and
         * onPageFinished hides.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            /**
             * 处理页面加载中的进度条
             */
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            if (!TextUtils.isEmpty(newTitle)) {
            }
            super.onReceivedTitle(view, newTitle);
        }

    }
}
