/*
 * Static helpers behind the wallet's web container. parseJSResponse turns a bridge message into an
 * action/buParameters map, and parseJSCallAction or parseWalletUrlAction routes that action to the
 * matching IBKWalletSchemeView method. Several builders wrap results as JSON envelopes for the
 * page. parseJSCallAction also buffers each bridge call in the shared static counter and list; on
 * the fifth buffered call it hands the batch to collectForLog, which signs it and posts it to the
 * log endpoint. The remaining helpers read and write SharedPreferences flags, parse small JSON
 * parameter strings, check WeChat and permissions, and configure BKImageLoader.
 */
package com.renrevio.walletsdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.basicnetwork.response.StringCallback;
import com.renrevio.walletsdk.collectforlog.CollectInfoManager;
import com.renrevio.walletsdk.collectforlog.CollectRequestBean;
import com.renrevio.walletsdk.collectforlog.CommonCollectRequestBean;
import com.renrevio.walletsdk.collectforlog.JsonUtils;
import com.renrevio.walletsdk.collectforlog.RSAUtils;
import com.renrevio.walletsdk.common.imageloader.cache.disc.impl.UnlimitedDiskCache;
import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.renrevio.walletsdk.common.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.renrevio.walletsdk.common.imageloader.cache.memory.impl.WeakMemoryCache;
import com.renrevio.walletsdk.common.imageloader.core.BKImageLoader;
import com.renrevio.walletsdk.common.imageloader.core.DisplayImageOptions;
import com.renrevio.walletsdk.common.imageloader.core.ImageLoaderConfiguration;
import com.renrevio.walletsdk.common.imageloader.core.assist.ImageScaleType;
import com.renrevio.walletsdk.common.imageloader.core.assist.QueueProcessingType;
import com.renrevio.walletsdk.common.imageloader.core.display.FadeInBitmapDisplayer;
import com.renrevio.walletsdk.common.imageloader.core.display.RoundedBitmapDisplayer;
import com.renrevio.walletsdk.common.imageloader.core.display.SimpleBitmapDisplayer;
import com.renrevio.walletsdk.common.imageloader.core.download.BaseImageDownloader;
import com.renrevio.walletsdk.common.imageloader.utils.StorageUtils;
import com.renrevio.walletsdk.common.info.BKJFPayResultInfo;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCommonDialogBuilder;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareContent;
import com.renrevio.walletsdk.constant.BKWalletJSHandlerConstans;
import com.renrevio.walletsdk.constant.BKWalletJSStatusCode;
import com.renrevio.walletsdk.constant.BKWalletShortSchemeConstans;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.contract.IBKWalletSchemeView;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BKJFWalletBusinessUtils {
    /**
     * Number of bridge calls buffered since the last upload. parseJSCallAction pre-increments it
     * and resets it to 0 right after the fifth call, so between calls it stays in 0..4.
     */
    public static int collectForLogCount = 0;//h5 调用计数，仅用于上传日志
    /**
     * Raw list of {action, buParameters} JsonObjects buffered by parseJSCallAction; it is cleared
     * together with the counter after each batch upload.
     */
    private static List mList = new ArrayList();

    /**
     * Builds the {"code": bzCode, "data": mapData} envelope with the shared Gson, e.g. code "X"
     * and an empty map give {"code":"X","data":{}}.
     */
    public static String callBackBzData(String bzCode, Map<String, Object> mapData) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", bzCode);
        map.put("data", mapData);
        return BKJFWalletConvert.toJson(map);
    }

    public static void clearNewContainer(Context context) {
        // Clears the whole "WALLET_NEW_CONTAINER" preferences file that setNewContainer writes and
        // isNewContainer reads.
        BKJFWalletSPUtils.clear("WALLET_NEW_CONTAINER", context);
    }

    public static void clearSourceInfo(Context context) {
        // Clears the "WALLET_SOURCE_INFO" preferences file that setSourceInfo writes and
        // getSourceInfo reads.
        BKJFWalletSPUtils.clear("WALLET_SOURCE_INFO", context);
    }

    /**
     * Sends one log entry: it takes the device/context snapshot from CollectInfoManager, stamps
     * the action and a data payload, wraps it in a one-element list, signs it, and posts it
     * asynchronously to COLLECT_URL.
     */
    public static void collectForLog(Context context, String action, String mAction,
                                     String buParameters, String data) {

        CollectRequestBean infoData = CollectInfoManager.getCollectInfo(context);
        // With no snapshot nothing is built or sent, and the call returns silently.
        if (infoData != null) {
            infoData.action = action;
            // "sdkCallH5" ignores the data argument and builds its own JSON from mAction and, if
            // non-empty, buParameters; the three other listed actions copy data as given; any
            // other action leaves data as returned by getCollectInfo.
            if ("sdkCallH5".equals(action)) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("action", mAction);
                if (!TextUtils.isEmpty(buParameters)) {
                    jsonObject.addProperty("buParameters", buParameters);
                }
                infoData.data = JsonUtils.toJson(jsonObject);
            } else if ("h5CallSdk".equals(action) || "appToSdk".equals(action) || "sdkToApp".equals(action)) {
                infoData.data = data;
            }
            BKJFWalletLog.e("collectInfo.data", "========" + infoData.data);
            List<String> logList = new ArrayList<>();
            // The entry is serialized to a string first, so logList holds JSON strings, and
            // serializing logList again below yields a JSON array of strings.
            logList.add(JsonUtils.toJson(infoData));
            CommonCollectRequestBean request = new CommonCollectRequestBean();
            request.logList = logList;
            long currentTimeMiles = System.currentTimeMillis();
            // The signed text is the first at most 10 characters of the serialized list followed
            // by the millisecond timestamp. A 40-character list keeps its first 10 characters; a
            // 6-character list is kept whole, because the min on the next line stops substring
            // from running past the end.
            String temp = JsonUtils.toJson(logList);
            int length = temp.length() < 10 ? temp.length() : 10;
            temp = temp.substring(0, length) + String.valueOf(currentTimeMiles);
            request.sign = RSAUtils.appEncrypt(temp);
            // The same timestamp that went into the signed text is sent alongside the signature.
            request.timeStamp = currentTimeMiles;

            // Fire-and-forget: the callbacks only log the outcome, and a failed upload is neither
            // retried nor re-buffered.
            BKJFWalletRequest.postForLog(context, IWalletConstantsUrl.COLLECT_URL, request, new StringCallback() {
                @Override
                public void onError(Object tag, int code, String msg, String rightMsg) {
                    super.onError(tag, code, msg, rightMsg);
                    BKJFWalletLog.e("上传日志返回失败：" + msg);
                }

                @Override
                public void onSuccess(String responseString, Object tag) {
                    BKJFWalletLog.e("上传日志返回：" + responseString);
                }
            });
        }
    }

    /**
     * 获取城市信息
     *
     * @param context
     * @return
     */
    public static String getCityInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        // Returns a success envelope with an empty data map, built with
        // BKWalletBusiness.callBackBzData rather than this class's own callBackBzData; no city
        // fields are looked up here.
        return BKWalletBusiness.callBackBzData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, map);
    }

    /**
     * The code falls back to "" when bkCode is empty. The "data" key is omitted entirely when
     * responseJson is empty; otherwise the JSON is converted to a map by BKJFWalletJsonToMap and
     * nested under "data".
     */
    public static String getJsLibData(String bkCode, String responseJson) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", (BKWalletStringUtils.isEmpty(bkCode) ? "" : bkCode));
        if (!BKWalletStringUtils.isEmpty(responseJson)) {
            map.put("data", BKJFWalletJsonToMap.jsonToMap(responseJson));
        }
        return BKJFWalletConvert.toJson(map);
    }

    /**
     * Synchronized on the class. It asks the PackageManager about the context's own package,
     * returns null after printing the stack trace if the lookup throws, and otherwise returns that
     * package name.
     */
    public static synchronized String getPackageName(Context mContext) {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get弹窗code
     *
     * @param data
     * @return
     */
    public static String getResponseCode(String data) {
        // Maps payStatus to a dialog code: BK_PAY_FAIL gives "0", BK_PAY_NOTHING "-1",
        // BK_PAY_SUCCESS and BK_PAY_ING both "1". A null result or any other status falls through
        // to "0". Malformed JSON makes Gson throw, which is not caught here.
        BKJFPayResultInfo resultInfo = BKJFWalletConvert.fromJson(data, BKJFPayResultInfo.class);
        if (resultInfo != null && "BK_PAY_FAIL".equals(resultInfo.payStatus)) {
            return "0";
        }
        if (resultInfo != null && "BK_PAY_NOTHING".equals(resultInfo.payStatus)) {
            return "-1";
        }
        if (resultInfo != null && "BK_PAY_SUCCESS".equals(resultInfo.payStatus)) {
            return "1";
        }
        if (resultInfo != null && "BK_PAY_ING".equals(resultInfo.payStatus)) {
            return "1";
        }
        return "0";
    }

    /**
     * 获取风控数据 json
     *
     * @param mContext
     * @return
     */
    public static String getRiskDataJsonStr(Context mContext) {
        // Builds a flat {"deviceIp", "deviceId"} JSON object from BKJFWalletDeviceUtils, with both
        // values kept as strings.
        Map<String, String> map = new HashMap<>();
        map.put("deviceIp", BKJFWalletDeviceUtils.getIPAddress(mContext));
        map.put("deviceId", BKJFWalletDeviceUtils.getDeviceId(mContext));
        return BKJFWalletConvert.toJson(map);
    }

    public static String getSourceInfo(Context context) {
        // Returns "" when nothing is stored; the cast expects setSourceInfo to have stored a
        // String.
        return (String) BKJFWalletSPUtils.get("WALLET_SOURCE_INFO", context, "WALLET_SOURCE_INFO_KEY", "");
    }

    /**
     * 权限检测是否开启（摄像头 相册 位置）
     *
     * @param context
     * @return
     */
    public static String getWalletAuthorizationStatus(Context context) {
        // The album check passes both storage permissions as one group; each status is whatever
        // hasPermissions returns for its group.
        String[] cameraArr = new String[]{"android.permission.CAMERA"};
        String[] photoArr = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        String[] locationArr = new String[]{"android.permission.ACCESS_FINE_LOCATION"};
        Map<String, Object> map = new HashMap<>();
        map.put("cameraStatus", BKJFWalletPermissionUtils.hasPermissions(context, cameraArr));
        map.put("albumStatus", BKJFWalletPermissionUtils.hasPermissions(context, photoArr));
        map.put("locationStatus", BKJFWalletPermissionUtils.hasPermissions(context, locationArr));
        // Answered through the same code/data envelope with the success code, e.g.
        // {"code":…,"data":{"cameraStatus":…,"albumStatus":…,"locationStatus":…}}.
        return BKJFWalletBusinessUtils.callBackBzData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, map);
    }

    public static boolean isNewContainer(Context context) {
        // Defaults to false when setNewContainer has never stored a value.
        return (boolean) BKJFWalletSPUtils.get("WALLET_NEW_CONTAINER", context, "WALLET_IS_NEW_CONTAINER", false);
    }

    /**
     * 判断是否安装微信
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(final Context context) {
        // Returns false only when the WeChat API reports the app is not installed, and in that
        // case shows the "not installed" dialog first. Any exception returns true: if context is
        // not an Activity, the cast below throws ClassCastException, which is caught, so no dialog
        // appears and the method still reports true.
        try {
            IWXAPI mWXAPI = WXAPIFactory.createWXAPI(context, null);
            if (!mWXAPI.isWXAppInstalled()) {
                showNoInstallWxAppDialog((Activity) context);
                return false;
            }
        } catch (Exception e) {
            return true;
        }

        return true;
    }

    /**
     * 解析 h5 传入的 action 并分发处理
     *
     * @param action           wallet action
     * @param buParameters     参数(业务参数)
     * @param iMainView
     * @param registerFunction 方法闭包
     * @return 可以处理，返回true，不能处理，返回false
     */
    public static boolean parseJSCallAction(String action, String buParameters, IBKWalletSchemeView iMainView,
                                            BKJFJSBridgeCallBackFunction registerFunction, Context context) {
        // A null or empty action is rejected before it is counted for logging.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        //收集日志  h5 调用 sdk，每 5 次上传一次
        if (++collectForLogCount <= 5) {
            // Reached while the pre-incremented counter is 1..5. Each call, handled or not, is
            // buffered before dispatch, so unknown actions also count toward the batch.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("action", action);
            if (!TextUtils.isEmpty(buParameters)) {
                jsonObject.addProperty("buParameters", buParameters);
            }
            mList.add(jsonObject);
            if (collectForLogCount == 5) {
                // On the fifth call the five buffered objects go out as one JSON array in the data
                // argument under "h5CallSdk". The array is serialized before collectForLog runs,
                // so clearing the list afterwards does not affect the upload.
                collectForLog(context, "h5CallSdk", "", "", JsonUtils.toJson(mList));
                // Resetting the counter and the list together starts the next batch from empty;
                // without the reset the counter would pass 5 and buffering would stop.
                collectForLogCount = 0;
                mList.clear();
            }
        }

        // Dispatch on the JS handler action names. A recognised action returns true even when
        // iMainView is null and nothing is called; only an unmatched action returns false.
        if (action.equals(BKWalletJSHandlerConstans.POP.getAction())) {
            if (iMainView != null) {
                iMainView.actionPop(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.LAUNCHCASHIERBYORDERID.getAction())) {
            if (iMainView != null) {
                iMainView.actionLaunchCashierbyOrderId(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.TOKENEXPIRE.getAction())) {
            if (iMainView != null) {
                iMainView.actionTokenExpire();
            }
        } else if (action.equals(BKWalletJSHandlerConstans.CASHIER_PAY_RESULT.getAction())) {
            if (iMainView != null) {
                iMainView.actionCashierPayResult(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.CASHIER_WX_PAY.getAction())) {
            if (iMainView != null) {
                iMainView.actionCashierWXPay(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.WALLET_REALNAME_RESULT.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletRealnameResult(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.WALLET_SHARE.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletShare(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.WALLET_LOCATION_INFO.getAction())) {
            // Location and device/wallet info take only the callback, so buParameters is not
            // passed for them.
            if (iMainView != null) {
                iMainView.actionWalletLocationInfo(registerFunction);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.SET_NAV_BAR.getAction())) {
            if (iMainView != null) {
                iMainView.actionSetNavBar(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.SET_STATUS_BAR.getAction())) {
            if (iMainView != null) {
                iMainView.actionSetStatusBar(buParameters);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.WALLET_DEVICE_INFO.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletDeviceInfo(registerFunction);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.WALLET_INFO.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletInfo(registerFunction);
            }
        } else if (action.equals(BKWalletJSHandlerConstans.WALLET_SCHEME.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletScheme(buParameters, registerFunction);
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 获取js的action和buParameters
     *
     * @param response
     */
    public static Map<String, String> parseJSResponse(String response) {
        Map<String, String> decodeDataMap = new HashMap<>();
        // First copies every top-level field that Gson parses from the response, and values keep
        // Gson's types despite the String map type. A null response makes Gson return null, and
        // putAll then throws NullPointerException outside the try below.
        decodeDataMap.putAll(BKJFWalletConvert.fromJson(response, Map.class));
        //解析 data 中的 action，buParameters
        try {
            JSONObject jsonObject = new JSONObject(response);
            // If "action" is missing, getString throws and the catch leaves the Gson-parsed fields
            // as they are, with no "buParameters" default added.
            String action = jsonObject.getString("action");
            decodeDataMap.put("action", action);
            if (jsonObject.has("buParameters")) {
                String buParameters = jsonObject.getString("buParameters");
                decodeDataMap.put("buParameters", buParameters);
            } else {
                // A present action with no buParameters gets "" so callers can pass it straight to
                // the dispatchers.
                decodeDataMap.put("buParameters", "");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return decodeDataMap;
    }

    /**
     * webview作为响应方，解析 scheme 中的 action 并分发处理
     *
     * @param action           wallet action
     * @param buParameters     参数(业务参数)
     * @param iMainView
     * @param registerFunction 方法闭包
     * @return 可以处理，返回true，不能处理，返回false
     */
    public static boolean parseWalletUrlAction(String action, String buParameters, IBKWalletSchemeView iMainView,
                                               BKJFJSBridgeCallBackFunction registerFunction) {
        // Same dispatch pattern as parseJSCallAction, but it matches the short scheme names, does
        // no log buffering, and covers a different action set. For example, refresh token,
        // location, authorization status, picture saving, payment and screen-secure actions are
        // handled here, while cashier-by-order-id, device info and scheme lookup are not.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // As in parseJSCallAction, a matched action returns true even when iMainView is null.
        if (action.equals(BKWalletShortSchemeConstans.POP.getAction())) {
            if (iMainView != null) {
                iMainView.actionPop(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.TOKENEXPIRE.getAction())) {
            if (iMainView != null) {
                iMainView.actionTokenExpire();
            }
        } else if (action.equals(BKWalletShortSchemeConstans.REFRESHTOKEN.getAction())) {
            if (iMainView != null) {
                iMainView.actionRefreshToken(registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.CASHIER_PAY_RESULT.getAction())) {
            if (iMainView != null) {
                iMainView.actionCashierPayResult(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.CASHIER_WX_PAY.getAction())) {
            if (iMainView != null) {
                iMainView.actionCashierWXPay(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_REALNAME_RESULT.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletRealnameResult(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_SHARE.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletShare(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.SET_NAV_BAR.getAction())) {
            if (iMainView != null) {
                iMainView.actionSetNavBar(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.SET_STATUS_BAR.getAction())) {
            if (iMainView != null) {
                iMainView.actionSetStatusBar(buParameters);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_INFO.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletInfo(registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_LOCATION.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletLocation(registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_AUTHORIZATIONSTATUS.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletAuthorizationStatus(registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_SAVE_PIC.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletSavePic(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.AUTHENTICATE_VERIFY_RESULT.getAction())) {
            if (iMainView != null) {
                iMainView.actionAuthenticateVerifyResult(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.CASHIER_ALI_PAY.getAction())) {
            if (iMainView != null) {
                iMainView.actionCashierALIPay(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.SEND_PRIVATE_DATA_TO_SERVER.getAction())) {
            if (iMainView != null) {
                iMainView.actionSendPrivateDataToServer(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_CAN_OPEN_APP_URL.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletCanOpenAPPUrl(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_OPEN_SCREEN_SECURE.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletOpenScreenSecure(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_CLOSE_SCREEN_SECURE.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletCloseScreenSecure(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.LAUNCH_MINI_PROGRAM.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletLaunchMiniProgram(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_UP_PAYMENT.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletUPPayment(buParameters, registerFunction);
            }
        } else if (action.equals(BKWalletShortSchemeConstans.WALLET_OPEN_URL.getAction())) {
            if (iMainView != null) {
                iMainView.actionWalletOpenUrl(buParameters, registerFunction);
            }
        } else {
            return false;
        }

        return true;

    }

    public static void setNavCloseType(String navCloseType, Context context) {
        // Stored in the shared "wallet_config_sp" file under its own key, next to the nav type
        // written by setNavType.
        BKJFWalletSPUtils.put("wallet_config_sp", context, "wallet_nav_close_type", navCloseType);
    }

    public static void setNavType(String navType, Context context) {
        BKJFWalletSPUtils.put("wallet_config_sp", context, "wallet_nav_type", navType);
    }

    public static void setNewContainer(boolean isNew, Context context) {
        // Written to the key isNewContainer reads; clearNewContainer wipes it.
        BKJFWalletSPUtils.put("WALLET_NEW_CONTAINER", context, "WALLET_IS_NEW_CONTAINER", isNew);
    }

    public static void setSourceInfo(String sourceInfo, Context context) {
        // Written to the key getSourceInfo reads; clearSourceInfo wipes it.
        BKJFWalletSPUtils.put("WALLET_SOURCE_INFO", context, "WALLET_SOURCE_INFO_KEY", sourceInfo);
    }

    /**
     * 提示框
     *
     * @param mActivity
     */
    public static void showNoInstallWxAppDialog(final Activity mActivity) {
        // The dialog cannot be cancelled by back or an outside touch, so its single button is the
        // only way to close it; the click calls dismiss on the builder obtained for the same
        // activity.
        BKJFWalletCommonDialogBuilder.getInstance(mActivity)
                .withTitleText(BKJFWalletResourceUtils.getString(R.string.bk_cashier_text_no_check_install_wechat_please_use_other_pay_way))
                .isCancelable(false)
                .withSingleCompileBtnText(BKJFWalletResourceUtils.getString(R.string.bkjf_wallet_common_i_know))
                .setSingleCompileBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BKJFWalletCommonDialogBuilder.getInstance(mActivity).dismiss();
                    }
                }).show();
    }

    /**
     * Expects a JSON object such as {"closeCurrentPage":true}, which returns true. Empty input,
     * invalid JSON or a missing key return false. A non-boolean value makes the cast throw
     * ClassCastException, which the JSONException catch does not handle.
     */
    public static boolean toGetCloseCurrentPage(String closeCurrentPage) {
        boolean closeCurrentPageBool = false;
        if (!TextUtils.isEmpty(closeCurrentPage)) {
            try {
                JSONObject jsonObject = new JSONObject(closeCurrentPage);
                closeCurrentPageBool = (boolean) jsonObject.get("closeCurrentPage");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return closeCurrentPageBool;
    }

    /**
     * Expects a JSON object such as {"orderId":"A1"}, which returns "A1". Empty input, invalid
     * JSON or a missing key return "". A numeric orderId makes the String cast throw
     * ClassCastException, which is not caught.
     */
    public static String toGetOrderId(String competitionOrderId) {
        String orderId = "";
        if (!TextUtils.isEmpty(competitionOrderId)) {
            try {
                JSONObject jsonObject = new JSONObject(competitionOrderId);
                orderId = (String) jsonObject.get("orderId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return orderId;
    }

    /**
     * Returns null for empty input; otherwise Gson maps the JSON onto BKJFWalletShareContent, so a
     * malformed string throws.
     */
    public static BKJFWalletShareContent toGetShareMsg(String shareMsg) {
        if (!TextUtils.isEmpty(shareMsg)) {
            return BKJFWalletConvert.fromJson(shareMsg, BKJFWalletShareContent.class);
        } else {
            return null;
        }
    }

    /**
     * js回调接口字符串
     *
     * @param map
     * @return
     */
    public static String toJSResponseInfoJson(Map<String, Object> map) {
        // Always reports "result":"success" and nests the map under "content", e.g. {"a":1}
        // becomes {"result":"success","content":{"a":1}}. If put throws, the JSON built so far is
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.put("result", "success");
            JSONObject dataObject = new JSONObject(map);
            object.put("content", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Instance method, so callers need an object of this class, unlike the other helpers. Any
     * exception is printed and logged, and the loader is then left uninitialized.
     */
    public void initImageLoader(Context context) {
        try {
            File cacheDir = null;
            // Below Android Q it uses a folder at the root of shared external storage; from Q on
            // it uses the app-specific external files directory, which may be null, hence the null
            // check before mkdirs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), "bkjf_wallet_image");
            } else {
                cacheDir = context.getExternalFilesDir("");
            }
            if (cacheDir != null && !cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The disk cache built below is rooted in this StorageUtils directory, not in
            // cacheDir.
            File storageCacheDir = StorageUtils.getCacheDirectory(context);

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .displayer(new FadeInBitmapDisplayer(100)).displayer(new SimpleBitmapDisplayer())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

            //整个图片加载机制的配置
            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    // 线程池内加载的数量
                    .threadPoolSize(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .memoryCache(new WeakMemoryCache())
                    .memoryCacheExtraOptions(480, 800)
                    // 设大了可能OOM
                    .memoryCacheSizePercentage(60)
                    .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .diskCacheSize(50 * 1024 * 1024)
                    .diskCache(new UnlimitedDiskCache(storageCacheDir))
                    .diskCacheFileCount(100)
                    .denyCacheImageMultipleSizesInMemory()
                    .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                    .memoryCacheExtraOptions(480, 800)
                    .defaultDisplayImageOptions(options)
                    .writeDebugLogs()
                    .build();
            // Must run before BKImageLoader is used to load images.
            BKImageLoader.getInstance().init(configuration);
        } catch (Exception e) {
            e.printStackTrace();
            BKJFWalletLog.e(e.getMessage());
        }
    }

    /**
     * 获取微信支付结果字符串，0 为成功，其余为失败
     */
    public static String getWxStatus(int code) {
        // Only code 0 maps to "WX_PAY_SUCCESS"; any other value, e.g. -2, gives "WX_PAY_FAIL".
        if (code == 0) {
            return "WX_PAY_SUCCESS";
        } else {
            return "WX_PAY_FAIL";
        }
    }
}
