/*
 * Builds the JSON strings that go back to wallet pages and to the host app's completion listener.
 * callBackBzData builds every business answer as a code/data map. Page answers wrap such a string
 * through response, which reads the content back into a map so that it nests as an object and not
 * as an escaped string. The UnionPay, mini program, device and wallet info helpers fill maps with
 * their fields and pass them through the same converters. All methods are static and keep no
 * state.
 */
package com.renrevio.walletsdk.contract;

import android.content.Context;
import android.os.Build;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletDeviceUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletJsonToMap;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.constant.BKWalletJSStatusCode;

import java.util.HashMap;
import java.util.Map;

/**
 * The answers that the wallet gives its pages and the host app, as JSON:
 * to a page {"result": "success"|"fail", "content": ...}, a business answer {"code": ..., "data": ...}.
 */
public class BKWalletBusiness {

    /** Results of a UnionPay payment, with the code and message that the page gets. */
    public enum UPPaymentResult {
        STATE_SUCCESS("1", "支付成功"),
        STATE_FAILED("0", "支付失败"),
        STATE_CANCEL("-2", "支付取消"),
        INVALID_PARAM("-1", "参数有误"),
        CALL_UP_PAY_SDK_FAILED("-3", "调起银联支付失败");

        public final String code;
        public final String msg;

        UPPaymentResult(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Builds {"code": bzCode, "data": data}. A null data is still put into the HashMap, and how
     * that null appears in the JSON is up to BKJFWalletConvert.toJson.
     */
    public static String callBackBzData(String bzCode, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", bzCode);
        map.put("data", data);
        return BKJFWalletConvert.toJson(map);
    }

    /** {"code": code, "data": the JSON read as a map} (no data for empty JSON). */
    public static String getJsLibData(String code, String json) {
        return BKJFWalletBusinessUtils.getJsLibData(code, json);
    }

    /** A success answer to a page; content is the JSON as an object, or the text as it is. */
    public static String callJSSuccessJson(String json) {
        return response("success", json);
    }

    /** The answer to a page that asked for an action that the wallet doesn't have. */
    public static String callJSFailedNoneJson() {
        // The content is itself a code "0" business answer with a fixed message. If jsonToMap
        // reads it back, the page sees {"result":"fail","content":{"code":"0","data":"no such
        // action"}}.
        return response("fail", callBackBzData(BKWalletJSStatusCode.WALLET_JS_FAILED, "no such action"));
    }

    /**
     * Success with code "1" and null data, under result "success".
     */
    public static String sendSuccessJSResponse() {
        return response("success", callBackBzData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, null));
    }

    /**
     * The failing counterpart: code "0" with null data, under result "fail".
     */
    public static String sendFailedJSResponse() {
        return response("fail", callBackBzData(BKWalletJSStatusCode.WALLET_JS_FAILED, null));
    }

    public static String callH5SuccessJson() {
        return callH5SuccessJson(null);
    }

    /**
     * Differs from sendSuccessJSResponse only in carrying msg as data. It ends in the same
     * response call, through callJSSuccessJson.
     */
    public static String callH5SuccessJson(String msg) {
        return callJSSuccessJson(callBackBzData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, msg));
    }

    public static String callH5FailJson() {
        return callH5FailJson(null);
    }

    /**
     * msg becomes the data of a code "0" business answer under result "fail".
     */
    public static String callH5FailJson(String msg) {
        return response("fail", callBackBzData(BKWalletJSStatusCode.WALLET_JS_FAILED, msg));
    }

    /** The page's message about a WeChat mini program: status SUCCESS or FAILURE and its result. */
    public static String callMiniProgramResult(String status, Map<String, Object> result) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("status", status);
        parameters.put("result", result);
        Map<String, Object> map = new HashMap<>();
        map.put("action", "WX_MINI_PROGRAM_RESULT");
        map.put("buParameters", parameters);
        return BKJFWalletConvert.toJson(map);
    }

    /**
     * Passes the enum's code and message and no data. For example, STATE_CANCEL gives
     * {"code":"-2","data":{"msg":<its message>,"data":null}}.
     */
    public static String callUPPaymentResult(UPPaymentResult result) {
        return callUPPaymentResult(result.code, result.msg, null);
    }

    /**
     * The payment code becomes the outer code, while msg and data nest under "data", so a page
     * reads the message at data.msg.
     */
    public static String callUPPaymentResult(String code, String msg, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        map.put("data", data);
        return callBackBzData(code, map);
    }

    /** Tells the host app that the wallet could not open for want of a token (code -4). */
    public static void sendTokenFailedSchemeListener(BKCompletionListener completion) {
        if (completion != null) {
            completion.walletCompletionCallBack(getJsLibData("-4", null));
        }
    }

    /**
     * Returns a plain map, not JSON. appDeviceId is read from the config store's extra info under
     * that key.
     */
    public static Map<String, Object> getAllDeviceInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("brand", BKJFWalletDeviceUtils.getPhoneBrand());
        map.put("model", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("deviceId", BKJFWalletDeviceUtils.getDeviceId(context));
        map.put("appDeviceId", BKJFWalletConfigStore.getInstance(context).getExtraInfo("appDeviceId"));
        return map;
    }

    /** The wallet's facts for a page: SDK version, client type, city, package. */
    public static String getWalletInfo(Context context) {
        BKJFWalletConfigStore store = BKJFWalletConfigStore.getInstance(context);
        Map<String, Object> map = new HashMap<>();
        map.put("sdkVersion", BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION);
        map.put("clientType", store.getExtraInfo("clientType"));
        map.put("city", store.getExtraInfo("city"));
        map.put("packageName", context.getPackageName());
        // Unlike getAllDeviceInfo, this returns finished JSON: a code "1" business answer whose
        // data is the map.
        return callBackBzData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, map);
    }

    /**
     * Shared by every page answer: result is "success" or "fail", and content is built from the
     * given string.
     */
    private static String response(String result, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        // Reads the content back as a map so that nested JSON is embedded as an object. When
        // jsonToMap gives null (for plain text, for example), the string itself goes in, so
        // response("success", "ok") yields content "ok".
        Map<String, Object> contentMap = BKJFWalletJsonToMap.jsonToMap(content);
        map.put("content", contentMap != null ? contentMap : content);
        return BKJFWalletConvert.toJson(map);
    }
}
