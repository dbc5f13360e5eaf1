/*
 * Handles the wallet's JS-bridge actions inside the web container. It decodes inner URL schemes,
 * opens external apps, starts UnionPay payments, saves images and passes activity results back to
 * the JS callbacks. pareseInnerUrlScheme splits the query into url and data, then loads http URLs,
 * passes the scheme to parseWalletUrlAction, or resolves a short scheme name through
 * checkSchemeUrl. checkSchemeUrl looks the name up in the config JSON cached in shared preferences
 * and asks the presenter to fetch that config when it is absent. Pending open-URL and payment
 * callbacks are stored in inherited fields and cleared after they fire from onActivityResume or
 * onActivityResult. Final business results reach the host through the completion listener found by
 * mBKCompletionListenerId.
 */
package com.renrevio.walletsdk.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletJsonToMap;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.constant.BKWalletJSStatusCode;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.contract.BKWalletListenerHelper;
import com.renrevio.walletsdk.contract.BKWalletSchemeViewImpl;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.model.BKWalletSchemeData;
import com.renrevio.walletsdk.model.BKWalletStartData;
import com.renrevio.walletsdk.presenter.BKWalletWebViewPresenter;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;
import com.renrevio.walletsdk.utils.WalletUtils;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds scheme routing and result handling to BKWalletSchemeViewImpl. mReference, mPresenter, the
 * callback fields and mBKCompletionListenerId are not declared here, so they come from that
 * superclass.
 */
public class BKWalletSchemeDelegate extends BKWalletSchemeViewImpl {
    private IBKWalletWebView mView;
    /**
     * Scheme passed to the scheme-handler listener in webViewFinish when the activity was started
     * with a call_back_url extra.
     */
    private String mCallbackUrl;

    public BKWalletSchemeDelegate(BKWalletWeakReferenceContext reference, BKWalletWebViewPresenter presenter, IBKWalletWebView view, String callbackUrl, int bkCompletionListenerId) {
        super(reference, presenter, view, bkCompletionListenerId);
        mView = view;
        mCallbackUrl = callbackUrl;
    }

    /**
     * Chooses between the cashier page and a plain load for a scheme map that has already been
     * resolved. Only walletCashierPay or an empty scheme can open the cashier. The id comes from
     * data's bizData.orderId first and then from rembId. Example: scheme walletCashierPay with
     * data {"bizData":{"orderId":"A1"}} calls startCashier with A1. Scheme foo calls
     * processOtherScheme with the map's foo entry.
     */
    private void checkIsCashier(String scheme, Map<String, Object> map, String rembId, String data) {
        // The map entry for this scheme name; it is null when the config has no entry for the
        // scheme.
        String loadUrl = (String) map.get(scheme);
        BKJFWalletLog.e("map==data==loadUrl=" + loadUrl);
        if (!TextUtils.isEmpty(data)) {
            try {
                BKWalletSchemeData schemeData = BKJFWalletConvert.fromJson(data, BKWalletSchemeData.class);
                if (!TextUtils.isEmpty(scheme) && !scheme.equals("walletCashierPay")) {
                    processOtherScheme(loadUrl);
                } else {
                    if (schemeData != null) {
                        if (schemeData.bizData != null && !TextUtils.isEmpty(schemeData.bizData.orderId)) {
                            startCashier(scheme, loadUrl, map, schemeData.bizData.orderId);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(rembId)) {
                        startCashier(scheme, loadUrl, map, rembId);
                    } else {
                        processOtherScheme(loadUrl);
                    }
                }
            } catch (Exception e) {
                //转换异常
                if (getBKCompletionListener() != null) {
                    // When data cannot be converted, the host gets code -3 and the scheme is not
                    // routed.
                    getBKCompletionListener().walletCompletionCallBack(BKWalletBusiness.getJsLibData("-3", null));
                }
                e.printStackTrace();
            }
        } else {
            if (!TextUtils.isEmpty(rembId)) {
                startCashier(scheme, loadUrl, map, rembId);
            } else {
                processOtherScheme(loadUrl);
            }
        }
    }


    /**
     * Accepts the cached config only when code is "200" and data is present and non-empty; data
     * then holds scheme names mapped to URLs. Any other config makes the view record the pending
     * scheme and starts a new config fetch.
     */
    private void checkSchemeMap(Map<String, Object> map, String rembId, String scheme, String data) {
        if (map != null && map.get("data") != null && !"".equals(map.get("data")) && "200".equals(map.get("code"))) {
            map = (Map<String, Object>) map.get("data");
            if (map != null) {
                checkIsCashier(scheme, map, rembId, data);
            }
        } else {
            if (mView != null) {
                mView.getSchemeUrl(scheme);
            }
            // The global flag keeps a lookup that is already in flight from being requested again,
            // so concurrent scheme lookups share one config request.
            if (!BKJFWalletConfigStore.inSchemeRequesting) {
                mPresenter.getWalletSchemeUrl();
            }
        }
    }

    /**
     * Opens urlStr in whichever installed app handles it, as a browsable VIEW intent. An empty
     * string is answered at once with a failure. A null urlStr throws here before any callback is
     * answered.
     */
    private void openAPP(Context context, String urlStr, BKJFJSBridgeCallBackFunction callbackFunction) {
        if (urlStr.isEmpty()) {
            if (callbackFunction != null) {
                callbackFunction.onCallBack(BKWalletBusiness.callH5FailJson("url为空"));
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector leaves the target to be resolved only from
            // the URI and the browsable category.
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            try {
                context.startActivity(intent);
                // The callback is kept only after a successful launch; onActivityResume later
                // answers it when the user comes back. A failed launch answers it immediately
                // instead.
                mOpenUrlCallbackFunction = callbackFunction;
            } catch (ActivityNotFoundException ex) {
                // No installed app handles this URI, so the H5 page is told the app is not
                // installed.
                BKJFWalletLog.d("没有安装此APP" + urlStr);
                // 没有安装此APP
                if (callbackFunction != null) {
                    callbackFunction.onCallBack(BKWalletBusiness.callH5FailJson("没有安装此APP"));
                }
            } catch (Exception e) {
                // 未知异常
                e.printStackTrace();
                if (callbackFunction != null) {
                    callbackFunction.onCallBack(BKWalletBusiness.callH5FailJson("未知异常: " + e.getMessage()));
                }
            }
        }
    }

    /**
     * Routes an http URL according to its data JSON. With no data, or data without isNewContainer,
     * the URL loads in the current view. isNewContainer with fileType pdf opens it as a PDF.
     * isNewContainer with any other fileType starts a new BKWalletWebViewActivity. If data parses
     * to null, nothing happens.
     */
    private void parseWalletInnerHttpUrlScheme(String schemeUrl, String orderInfo) {
        if (TextUtils.isEmpty(orderInfo)) {
            if (mView != null) {
                mView.loadUrl(schemeUrl);
            }
        } else {
            BKWalletSchemeData payData = BKJFWalletConvert.fromJson(orderInfo, BKWalletSchemeData.class);
            if (payData != null && payData.isNewContainer && !TextUtils.isEmpty(payData.fileType) && "pdf".equals(payData.fileType)) {
                if (mView != null) {
                    mView.openPDF(schemeUrl);
                }
            } else if (payData != null && payData.isNewContainer) {

                String navType = payData.navType;
                if (navType == null)
                    navType = "";
                // The nav type and the new-container flag are stored against the context before
                // the activity starts. sendCompletionResult reads the flag and clears it.
                BKJFWalletBusinessUtils.setNavType(navType, mReference.getReference());
                BKJFWalletBusinessUtils.setNewContainer(true, mReference.getReference());

                BKWalletStartData data = WalletUtils.buildStartData(schemeUrl, orderInfo, payData);

                // The listener id goes with the start data so the new activity reports through the
                // same completion listener.
                data.currentListenerId = mBKCompletionListenerId;

                // The cast requires the held context to be an Activity on this path.
                BKWalletWebViewActivity.actionStartForResult((Activity) mReference.getReference(), data);
            } else if (payData != null) {
                if (mView != null) {
                    mView.loadUrl(schemeUrl);
                }
            }
        }
    }


    /**
     * Routes a scheme name that is not an http URL. With no data it is resolved with an empty
     * rembId. isNewContainer starts a new web activity. Other parsed data resolves the name
     * through checkSchemeUrl with payData.orderId as the rembId. Data that parses to null is
     * reported to the host as code -3.
     */
    private void parseWalletInnerShortUrlScheme(String schemeUrl, String orderInfo, BKJFJSBridgeCallBackFunction callbackFunction) {
        if (TextUtils.isEmpty(orderInfo)) {
            checkSchemeUrl("", schemeUrl, "");
        } else {
            BKWalletSchemeData payData = BKJFWalletConvert.fromJson(orderInfo, BKWalletSchemeData.class);
            if (payData != null && payData.isNewContainer) {

                String navType = payData.navType;
                if (navType == null)
                    navType = "";
                BKJFWalletBusinessUtils.setNavType(navType, mReference.getReference());
                BKJFWalletBusinessUtils.setNewContainer(true, mReference.getReference());

                BKWalletStartData data = WalletUtils.buildStartData(schemeUrl, orderInfo, payData);
                data.currentListenerId = mBKCompletionListenerId;

                BKWalletWebViewActivity.actionStartForResult((Activity) mReference.getReference(), data);
            } else if (payData != null) {
                checkSchemeUrl(payData.orderId, schemeUrl, orderInfo);
            } else {
                if (getBKCompletionListener() != null) {
                    getBKCompletionListener().walletCompletionCallBack(BKWalletBusiness.getJsLibData("-3", null));
                }
            }
        }
    }

    private void processOtherScheme(String loadUrl) {
        if (!TextUtils.isEmpty(loadUrl) && !loadUrl.startsWith("http:") && !loadUrl.startsWith("https")) {
            if (getBKCompletionListener() != null) {
                getBKCompletionListener().walletCompletionCallBack(BKWalletBusiness.getJsLibData("-3", null));
            }
        } else {
            if (mView != null) {
                mView.loadUrl(loadUrl);
            }
        }
    }

    /**
     * 开收银台
     */
    private void startCashier(String scheme, String loadUrl, Map<String, Object> map, String rembId) {
        // The scheme is checked again because checkIsCashier reaches here for any scheme. The
        // cashier URL is the map's walletCashierPay entry with the id appended: base?x=1 with id
        // 42 becomes base?x=1&rembId=42. A missing entry is reported as -3.
        if (!TextUtils.isEmpty(scheme) && !scheme.equals("walletCashierPay")) {
            processOtherScheme(loadUrl);
        } else {   //收银台
            String walletCashierPay = (String) map.get("walletCashierPay");
            if (!TextUtils.isEmpty(walletCashierPay)) {
                if (mView != null) {
                    mView.loadUrl(walletCashierPay + "&rembId=" + rembId);
                }
            } else {
                if (getBKCompletionListener() != null) {
                    getBKCompletionListener().walletCompletionCallBack(BKWalletBusiness.getJsLibData("-3", null));
                }
            }
        }
    }


    @Override
    public void actionWalletOpenUrl(String js, BKJFJSBridgeCallBackFunction callbackFunction) {
        BKJFWalletLog.d("actionWalletOpenUrl_start");

        // Once the context reference is gone, the call returns and the JS callback is never
        // answered.
        if (!mReference.referenceActive()) return;

        try {
            JSONObject json = new JSONObject(js);
            String url = (String) json.get("url");
            openAPP(mReference.getReference(), url, callbackFunction);
        } catch (JSONException e) {
            // A malformed argument is only logged, so callbackFunction gets no reply on this path.
            BKJFWalletLog.d("actionWalletCanOpenAPPUrl_JSONException" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * UnionPay SDK支付
     */
    @Override
    public void actionWalletUPPayment(String js, BKJFJSBridgeCallBackFunction callbackFunction) {
        // Returns without answering the callback when the context reference is no longer active.
        // An empty js is also ignored silently.
        if (!mReference.referenceActive()) return;

        if (!TextUtils.isEmpty(js)) {
            try {
                JSONObject json = new JSONObject(js);

                // getString throws when tn is absent. The outer catch then reports INVALID_PARAM.
                String tn = json.getString("tn");
                String mode = null;
                // mode is optional. When it is absent or empty it falls back to "00" below.
                try {
                    mode = json.getString("mode");
                } catch (Exception f) {
                }

                if (TextUtils.isEmpty(tn)) {
                    if (callbackFunction != null) {
                        callbackFunction.onCallBack(BKWalletBusiness.callUPPaymentResult("-1", "参数tn为空", null));
                    }
                } else {
                    if (TextUtils.isEmpty(mode)) {
                        mode = "00";
                    }

                    // The callback is stored before the SDK starts, so onActivityResult can answer
                    // it through onPayCallback when request code 10 comes back. If the SDK call
                    // throws, the callback is answered here with CALL_UP_PAY_SDK_FAILED.
                    mUPPayCallbackFunction = callbackFunction;
                    try {
                        UPPayAssistEx.startPay(mReference.getReference(), null, null, tn, mode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callbackFunction != null) {
                            callbackFunction.onCallBack(BKWalletBusiness.callUPPaymentResult(BKWalletBusiness.UPPaymentResult.CALL_UP_PAY_SDK_FAILED));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (callbackFunction != null) {
                    callbackFunction.onCallBack(BKWalletBusiness.callUPPaymentResult(BKWalletBusiness.UPPaymentResult.INVALID_PARAM));
                }
            }
        }
    }

    /**
     * Resolves a scheme to a page. Nav settings in orderInfo are applied first, and a parse
     * failure there is only logged. An http schemeUrl loads directly. Otherwise the cached config
     * map resolves the name through checkSchemeMap. With no cache, the view records the pending
     * scheme and a config fetch starts unless one is already running.
     */
    public void checkSchemeUrl(String rembId, String schemeUrl, String orderInfo) {
        if (!TextUtils.isEmpty(orderInfo)) {
            try {
                BKWalletSchemeData schemeData = BKJFWalletConvert.fromJson(orderInfo, BKWalletSchemeData.class);
                if (schemeData != null){
                    if (schemeData.navSettings != null && mView != null){
                        mView.initNavSettings(schemeData.navSettings);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The cached config is stored as a JSON string. The empty default means no config has been
        // saved yet.
        String map = (String) BKJFWalletSPUtils.get("wallet_config_sp", mReference.getReference(), "wallet_config_url", "");
        if (!TextUtils.isEmpty(schemeUrl) && schemeUrl.startsWith("http")){
            if (mView != null) {
                mView.loadUrl(schemeUrl);
            }
        }else {
            if (!TextUtils.isEmpty(map)) {
                checkSchemeMap(BKJFWalletJsonToMap.jsonToMap(map), rembId, schemeUrl, orderInfo);
            } else {
                if (mView != null) {
                    mView.getSchemeUrl(schemeUrl);
                }
                if (!BKJFWalletConfigStore.inSchemeRequesting) {
                    mPresenter.getWalletSchemeUrl();
                }
            }
        }

    }

    /**
     * 获取回调
     */
    public BKCompletionListener getBKCompletionListener() {
        // The listener is looked up by id on every call instead of being held, so it can be null.
        // Every caller here checks for that.
        return BKWalletListenerHelper.getInstance().getBKCompletionListener(mBKCompletionListenerId);
    }

    /**
     * Dispatches on two separate values. Request code 10 carries a pay_result extra that maps
     * success, fail or cancel onto the stored payment callback; any other value leaves that
     * callback pending. Separately, result codes 8975, 265 and 4001 pass their data to the stored
     * JS functions.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        if (10 == requestCode) {
            String str = resultData != null ? resultData.getStringExtra("pay_result") : null;
            if ("success".equalsIgnoreCase(str)) {
                onPayCallback(BKWalletBusiness.UPPaymentResult.STATE_SUCCESS);
            } else if ("fail".equalsIgnoreCase(str)) {
                // 交易失败
                onPayCallback(BKWalletBusiness.UPPaymentResult.STATE_FAILED);
            } else if ("cancel".equalsIgnoreCase(str)) {
                // 交易取消
                onPayCallback(BKWalletBusiness.UPPaymentResult.STATE_CANCEL);
            }
        }
        // 8975 is the result code payFailCallBack sets. The native cashier callback takes priority
        // and gets the raw response. The scheme callback gets the response wrapped together with
        // its response code.
        if (resultCode == 8975) {
            String resultData1 = resultData.getStringExtra("responseData");
            String code = BKJFWalletBusinessUtils.getResponseCode(resultData1);
            if (mNativeCashierByBackFunction != null) {
                mNativeCashierByBackFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(resultData1));
            } else if (mWalletSchemeFunction != null) {
                mWalletSchemeFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(BKWalletBusiness.getJsLibData(code, resultData1)));
            }
        } else if (resultCode == 265) {
            //实名认证返回的结果
            String params = resultData.getStringExtra("wallet_realname_result");
            if (mWalletSchemeFunction != null) {
                mWalletSchemeFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(BKWalletBusiness.getJsLibData(params, null)));
            }
        } else if (resultCode == 4001) {
            // 4001 always reports WALLET_JS_SUCCESS. popBuParameter is attached only when the
            // extra is present and non-empty.
            if (mWalletSchemeFunction != null) {
                String paramData = null;
                if (resultData != null && !BKWalletStringUtils.isEmpty(resultData.getStringExtra("popBuParameter"))) {
                    paramData = resultData.getStringExtra("popBuParameter");
                }
                mWalletSchemeFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(BKWalletBusiness.getJsLibData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, paramData)));
            }
        }
    }

    public void onActivityResume() {
        // Any return to the activity after openAPP counts as a successful open. With no pending
        // callback this does nothing.
        onOpenUrlCallback("成功, 已返回APP"); //直接判断为返回成功！
    }

    void onOpenUrlCallback(String msg) {
        if (mOpenUrlCallbackFunction != null) {
            mOpenUrlCallbackFunction.onCallBack(BKWalletBusiness.callH5SuccessJson(msg));
            // Clearing the callback makes it fire once; later resumes report nothing.
            mOpenUrlCallbackFunction = null;
        }
    }

    void onPayCallback(BKWalletBusiness.UPPaymentResult result) {
        if (mUPPayCallbackFunction != null) {
            mUPPayCallbackFunction.onCallBack(BKWalletBusiness.callUPPaymentResult(result));
            // Cleared after use, so each payment result is delivered at most once.
            mUPPayCallbackFunction = null;
        }
    }


    @Override
    public void pareseInnerUrlScheme(String js, BKJFJSBridgeCallBackFunction callbackFunction) {
        if (TextUtils.isEmpty(js)) return;
        //拿到查询参数
        Map<String, String> map = WalletUtils.getQueryParams(js);
        try {
            //获取url和data的值
            String schemeUrl = "", orderInfo = "";
            if (!TextUtils.isEmpty(map.get("url"))) {
                schemeUrl = URLDecoder.decode(map.get("url"), "UTF-8");
            }
            if (!TextUtils.isEmpty(map.get("data"))) {
                orderInfo = URLDecoder.decode(map.get("data"), "UTF-8");
            }
            if (!TextUtils.isEmpty(orderInfo)) {
                try {
                    // sourceInfo is optional. getJSONObject throws when it is missing, and this
                    // inner catch absorbs that so routing still goes on.
                    JSONObject jsonObject = new JSONObject(orderInfo);
                    JSONObject sourceInfo = jsonObject.getJSONObject("sourceInfo");
                    if (sourceInfo != null) {
                        BKJFWalletBusinessUtils.setSourceInfo( sourceInfo.toString(), mReference.getReference());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(schemeUrl)) {
                if (schemeUrl.startsWith("http")) {
                    parseWalletInnerHttpUrlScheme(schemeUrl, orderInfo);
                } else if (!BKJFWalletBusinessUtils.parseWalletUrlAction(schemeUrl, orderInfo, this, callbackFunction)) {
                    parseWalletInnerShortUrlScheme(schemeUrl, orderInfo, callbackFunction);
                }
            } else {
                // A missing url, or a decoding failure below, answers the JS call with the generic
                // failure response.
                if (callbackFunction != null) {
                    callbackFunction.onCallBack(BKWalletBusiness.sendFailedJSResponse());
                }
            }
        } catch (Exception e) {
            if (callbackFunction != null) {
                callbackFunction.onCallBack(BKWalletBusiness.sendFailedJSResponse());
            }
            e.printStackTrace();
        }
    }

    /**
     * 支付失败回调
     */
    @Override
    public void payFailCallBack(String responseData) {
        // Sets the host activity's result to 8975, the code onActivityResult handles, with the
        // response and its code as extras. It then reports the same code through the completion
        // listener.
        String code = BKJFWalletBusinessUtils.getResponseCode(responseData);
        Intent intent = new Intent();
        intent.putExtra("responseData", responseData);
        intent.putExtra("responseCode", code);
        ((Activity) mReference.getReference()).setResult(8975, intent);
        //全局回调
        sendCompletionResult(code, responseData);
    }

    public void savePicToPhoto(File file) {
        // A null file returns without answering the stored save-picture callback.
        if (file == null) return;
        try {
            // Inserts the image into the media store. A FileNotFoundException answers the callback
            // with failure and returns before the scan broadcast and the success reply.
            MediaStore.Images.Media.insertImage(mReference.getReference().getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            if (mWalletSavePicFunction != null) {
                mWalletSavePicFunction.onCallBack(BKWalletBusiness.sendFailedJSResponse());
            }
            e.printStackTrace();
            BKJFWalletLog.d("图片更新失败");
            return;
        }
        // 最后通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Asks the media scanner to index this one file so gallery apps see it.
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            scannerIntent.setData(uri);
            mReference.getReference().sendBroadcast(scannerIntent);
        } else {
            // 4.4以下系统调一下方法更新相册
            mReference.getReference().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }

        if (mWalletSavePicFunction != null) {
            mWalletSavePicFunction.onCallBack(BKWalletBusiness.sendSuccessJSResponse());
        }
    }

    /**
     * A result is not forwarded to the host while the new-container flag is set. The flag is
     * cleared on every call, so only a call made while it is set is held back.
     */
    @Override
    public void sendCompletionResult(String code, String des) {
        boolean newContainer = BKJFWalletBusinessUtils.isNewContainer(mReference.getReference());
        if (getBKCompletionListener() != null && !newContainer) {
            getBKCompletionListener().walletCompletionCallBack(BKJFWalletBusinessUtils.getJsLibData(code, des));
        }
        BKJFWalletBusinessUtils.clearNewContainer(mReference.getReference());
    }

    @Override
    public void webViewFinish() {
        if (!mReference.referenceActive()) return;
        // The cast requires the held context to be a BKJFWalletBaseActivity.
        Activity activity = (BKJFWalletBaseActivity) mReference.getReference();
        // Before finishing, if a completion listener exists and the activity was started with a
        // call_back_url extra, the stored callback scheme goes to the scheme-handler listener as
        // {"scheme": mCallbackUrl}.
        if (getBKCompletionListener() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("call_back_url"))) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("scheme", mCallbackUrl);
            if (BKWalletListenerHelper.getInstance().getBKSchemeHandlerListener() != null) {
                BKWalletListenerHelper.getInstance().getBKSchemeHandlerListener().schemeHandler(BKJFWalletConvert.toJson(dataMap), null);
            }
        }
        ((Activity) mReference.getReference()).finish();
    }
}
