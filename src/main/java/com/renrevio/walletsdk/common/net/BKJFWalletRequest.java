/*
 * Builds the wallet's GET and POST requests on the BKJFBasicNetWork singleton, and log uploads on
 * BKJFBasicNetWorkCollect. Every URL goes through getRequestUrl or getRequestUrlForLog, which
 * prefix relative paths with a configured or default host. atBackend then may swap the scheme and
 * host for the "zhidao.backend.url" system property. Wallet requests get headers rebuilt from the
 * config store and wallet manager on every call, so a changed token or city applies to the next
 * request. Overloads that return BasicRequest leave execution to the caller, and those taking a
 * callback execute at once, using DEFAULT_ACTION unless an action is given.
 */
package com.renrevio.walletsdk.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.renrevio.walletsdk.basicnetwork.BKJFBasicNetWork;
import com.renrevio.walletsdk.basicnetwork.BKJFBasicNetWorkCollect;
import com.renrevio.walletsdk.basicnetwork.header.HttpHeaders;
import com.renrevio.walletsdk.basicnetwork.request.BasicRequest;
import com.renrevio.walletsdk.basicnetwork.response.BKJFBasicNetWorkCallback;
import com.renrevio.walletsdk.basicnetwork.response.FileCallback;
import com.renrevio.walletsdk.common.config.BKJFWalletConfig;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletAppInfo;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKSystemUtils;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BKJFWalletRequest {

    /**
     * Action attached to overloads without an explicit action and to every log upload.
     */
    private static final String DEFAULT_ACTION = "BKJFWalletRequest";
    /**
     * Host prefixed to relative paths when the wallet config has no environment or its server URL
     * is empty.
     */
    public static final String DEFAULT_BASE_URL = "https://cashier.example";

    /**
     * Executes immediately with the common headers and the caller's action, delivering the body to
     * fileCallback.
     */
    public static void downloadFile(Context ctx, String url, Object action, FileCallback fileCallback) {
        BKJFBasicNetWork.getInstance().get(getRequestUrl(url)).headers(BKJFWalletRequest.getCommonHttpHeaders(ctx)).tag(ctx)
                .action(action)
                .execute(fileCallback);// 文件下载功能
    }

    public static BasicRequest get(Context context, String url) {
        return BKJFBasicNetWork.getInstance().get(getRequestUrl(url)).headers(BKJFWalletRequest.getCommonHttpHeaders(context)).tag(context);
    }

    /**
     * The header map is rebuilt from current stored values on each call. The token, gray flag, SDK
     * version and client type are always set, and the city headers fall back to empty strings.
     */
    public static HttpHeaders getCommonHttpHeaders(Context context) {
        HttpHeaders httpHeaders = new HttpHeaders();
        Map<String, String> headerMap = new HashMap<>();
        String token = BKJFWalletConfigStore.getInstance(context).getWalletToken();
        headerMap.put("X-BK-UUSSSO-Token", token);
        // "gray" carries the store's isPreTag flag as the text "true" or "false".
        headerMap.put("gray", String.valueOf(BKJFWalletConfigStore.getInstance(context).isPreTag()));
        headerMap.put("wsv", BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION);
        headerMap.put("clientType", BKSystemUtils.getClientType(context));

        // Any missing manager or config, an empty city id, or any exception while reading them
        // yields an empty cityId rather than an absent header.
        try {
            if(BKJFWalletManager.getInstance() != null && BKJFWalletManager.getInstance().getWalletConfig() !=null &&
                    !BKWalletStringUtils.isEmpty(BKJFWalletManager.getInstance().getWalletConfig().getCityId())){
                BKJFWalletLog.e("cityId===============" + BKJFWalletManager.getInstance().getWalletConfig().getCityId());
                headerMap.put("cityId", BKJFWalletManager.getInstance().getWalletConfig().getCityId());
            }else{
                headerMap.put("cityId", "");
            }
        } catch (Exception e) {
            headerMap.put("cityId", "");
        }
        try {
            if(BKJFWalletManager.getInstance() != null && BKJFWalletManager.getInstance().getWalletConfig() !=null &&
                    !BKWalletStringUtils.isEmpty(BKJFWalletManager.getInstance().getWalletConfig().getCityName())){
                // The city name is URL-encoded as UTF-8 so that non-ASCII names become %XX
                // sequences in the header value. An encoding failure leaves the header empty.
                headerMap.put("city", URLEncoder.encode(BKJFWalletManager.getInstance().getWalletConfig().getCityName(), "UTF-8"));
            }else{
                headerMap.put("city", "");
            }
        } catch (Exception e) {
            headerMap.put("city", "");
        }
        String bundleId = "";
        // A blank packageNames sends an empty bundleId.
        headerMap.put("bundleId", (BKWalletStringUtils.isBlank(BKJFWalletAppInfo.getInstance().packageNames) ? bundleId : BKJFWalletAppInfo.getInstance().packageNames));
        httpHeaders.headersMap.putAll(headerMap);
        return httpHeaders;
    }

    /**
     * Log uploads carry only the token, not the city, version or client headers.
     */
    public static HttpHeaders getHttpHeaderForLog(Context context){
        HttpHeaders httpHeaders = new HttpHeaders();
        Map<String, String> headerMap = new HashMap<>();
        String token = BKJFWalletConfigStore.getInstance(context).getWalletToken();
        headerMap.put("X-BK-UUSSSO-Token", token);
        httpHeaders.headersMap.putAll(headerMap);
        return httpHeaders;
    }

    private static String getRequestUrl(String url) {
        if (!TextUtils.isEmpty(url)) {//过滤为空的参数
            if (BKJFWalletManager.getInstance().getWalletConfig() != null && BKJFWalletManager.getInstance().getWalletConfig().getEnv() != null) {
                String u = BKJFWalletManager.getInstance().getWalletConfig().getEnv().getServerUrl();
                if (!TextUtils.isEmpty(u)) {
                    if (!url.startsWith("http")) {
                        url = u + url;
                    }
                    return atBackend(url);

                }
            }
            // Reached when there is no config or environment, or the server URL is empty.
            if (!url.startsWith("http")) {
                url = DEFAULT_BASE_URL + url;
            }
            return atBackend(url);
        }
        return "";
    }

    private static String getRequestUrlForLog(String url){
        if (!TextUtils.isEmpty(url)) {//过滤为空的参数
            if (BKJFWalletManager.getInstance().getWalletConfig() != null && BKJFWalletManager.getInstance().getWalletConfig().getEnv() != null) {
                String full = "";
                // PRODUCT sends logs to the production log host, and every other environment sends
                // them to the test log host. Both literals are non-empty, so the fallback below
                // runs only when the config or environment is missing.
                if(BKJFWalletManager.getInstance().getWalletConfig().getEnv() == BKJFWalletConfig.ENVIRONMENT.PRODUCT){
                    full = "https://applog.example";
                }else{
                    full = "https://test1-applog.example";
                }
                if (!TextUtils.isEmpty(full)) {
                    if (!url.startsWith("http")) {
                        url = full + url;
                    }
                    return atBackend(url);

                }
            }
            if (!url.startsWith("http")) {
                url = "https://applog.example" + url;
            }
            return atBackend(url);
        }
        return "";
    }

    /**
     * The url at the server that the setting "zhidao.backend.url" names (its scheme and host in
     * place of the url's, the path kept), or the url as it is when the setting is not there.
     */
    private static String atBackend(String url) {
        String backend = System.getProperty("zhidao.backend.url");
        if (TextUtils.isEmpty(backend) || TextUtils.isEmpty(url)) {
            return url;
        }
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? -1 : url.indexOf('/', schemeEnd + 3);
        return schemeEnd < 0 ? url : backend + (pathStart < 0 ? "/" : url.substring(pathStart));
    }

    /**
     * The map is sent as a JSON body. This chain matches the Object overload, and the static type
     * of the argument picks between them.
     */
    public static BasicRequest post(Context context, String url, HashMap hashMap) {
        return BKJFBasicNetWork.getInstance().post(getRequestUrl(url)).upJson(BKJFWalletConvert.toJson(hashMap)).headers(BKJFWalletRequest.getCommonHttpHeaders(context)).tag(context);
    }
    /**
     * Uses the collect client and the log URL with no headers call and with DEFAULT_ACTION,
     * executing immediately.
     */
    public static <T extends BKJFBasicNetWorkCallback> void postForLog(Context context, String url, Object object, T callback) {
        BKJFBasicNetWorkCollect.getInstance().post(getRequestUrlForLog(url)).upJson(BKJFWalletConvert.toJson(object)).action(DEFAULT_ACTION).tag(context).execute(callback);
    }


    /**
     * Delegates with DEFAULT_ACTION and null params.
     */
    public static <T extends BKJFBasicNetWorkCallback> void get(Context context, String url, T callback) {
        get(context, url, DEFAULT_ACTION, null, callback);
    }

    public static <T extends BKJFBasicNetWorkCallback> void get(Context context, String url
            , HashMap params, T callback) {
        get(context, url, DEFAULT_ACTION, params, callback);
    }

    /**
     * Carries no body; the caller adds one before executing.
     */
    public static BasicRequest post(Context context, String url) {
        return BKJFBasicNetWork.getInstance().post(getRequestUrl(url)).headers(BKJFWalletRequest.getCommonHttpHeaders(context)).tag(context);
    }

    /**
     * The common headers are computed now, when the request is built, not when it is sent.
     */
    public static <T extends BKJFBasicNetWorkCallback> void get(Context context, String url
            , Object action, HashMap params, T callback) {
        BKJFBasicNetWork.getInstance()
                .get(getRequestUrl(url))
                .headers(BKJFWalletRequest.getCommonHttpHeaders(context))
                .tag(context)
                .action(action).params(params)
                .execute(callback);

    }

    public static BasicRequest post(Context context, String url, Object params) {
        return BKJFBasicNetWork.getInstance().post(getRequestUrl(url)).upJson(BKJFWalletConvert.toJson(params)).headers(BKJFWalletRequest.getCommonHttpHeaders(context)).tag(context);
    }

    public static <T extends BKJFBasicNetWorkCallback> void post(Context context, String url, Object object, T callback) {
        // Because object has static type Object, this resolves to the overload that takes (Object
        // action, Object object).
        post(context, url, DEFAULT_ACTION, object, callback);
    }
    public static <T extends BKJFBasicNetWorkCallback> void post(Context context, String url
            , Object action, Object object, T callback) {
        BKJFBasicNetWork.getInstance()
                .post(getRequestUrl(url))
                .upJson(BKJFWalletConvert.toJson(object))
                .headers(BKJFWalletRequest.getCommonHttpHeaders(context)).action(action)
                .tag(context).execute(callback);
    }


    /**
     * Because the argument is a HashMap, this resolves to the HashMap five-argument overload
     * instead of the Object one; both send the same JSON body and headers.
     */
    public static <T extends BKJFBasicNetWorkCallback> void post(Context context, String url, HashMap object, T callback) {
        post(context, url, DEFAULT_ACTION, object, callback);
    }


    public static <T extends BKJFBasicNetWorkCallback> void post(Context context, String url, Object action, HashMap hashMap, T callback) {

        BKJFBasicNetWork.getInstance().post(getRequestUrl(url)).upJson(BKJFWalletConvert.toJson(hashMap)).headers(BKJFWalletRequest.getCommonHttpHeaders(context)).action(action).tag(context).execute(callback);
    }

}
