/*
 * Runs a wallet page's background work and reports back through IBKWalletWebView, tagging each
 * network result with its BKWalletAction. Every callback first checks that the weakly held page is
 * still active, so a closed page gets nothing and is not kept alive. Alipay runs on its own
 * thread, and its result is parked in fields until the page can take it, so aliPayCallBack must be
 * called again when the page returns. WeChat pay only sends the request; this class never sees its
 * outcome.
 */
package com.renrevio.walletsdk.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.renrevio.walletsdk.basicnetwork.response.FileCallback;
import com.renrevio.walletsdk.basicnetwork.response.StringCallback;
import com.renrevio.walletsdk.basicnetwork.utils.ThreadUtil;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.info.BKJFWalletWpBean;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;
import com.renrevio.walletsdk.common.net.BKJFWalletRequest;
import com.renrevio.walletsdk.common.net.IWalletConstantsUrl;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.contract.BKWalletAction;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.contract.IBKWalletSchemeViewCallback;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.Map;

/**
 * The requests of a wallet page: the wallet's scheme urls, pictures to save and the payments
 * (Alipay, WeChat pay) that the cashier page asks for. Results go to the page (IBKWalletWebView).
 */
public class BKWalletWebViewPresenter {
    private final BKWalletWeakReferenceContext mReference;
    private final IBKWalletWebView mView;
    private final IBKWalletSchemeViewCallback mCallback;

    /**
     * The pending Alipay page function and, below, its result. aliPayCallBack answers only when
     * both are set, and it clears both afterward, so each result is delivered once.
     */
    private BKJFJSBridgeCallBackFunction mAliPayFunction;
    private Map<String, String> mAliPayResult;

    public BKWalletWebViewPresenter(BKWalletWeakReferenceContext reference, IBKWalletWebView view, IBKWalletSchemeViewCallback callback) {
        mReference = reference;
        mView = view;
        mCallback = callback;
    }

    /** Asks the wallet server for the urls of the wallet's pages, by name (answer: {"code": "200", "data": {name: url}}). */
    public void getWalletSchemeUrl() {
        Context context = mReference.getReference();
        if (context == null) {
            return;
        }
        // A process-wide flag that other code can read while a scheme fetch is in flight. It is
        // cleared on both success and error, but not in onCompleted.
        BKJFWalletConfigStore.inSchemeRequesting = true;
        BKJFWalletRequest.get(context, IWalletConstantsUrl.WALLET_SCHEME_URL, BKWalletAction.GETWALLETSCHEME, null, new StringCallback() {
            @Override
            public void onSuccess(String result, Object action) {
                BKJFWalletConfigStore.inSchemeRequesting = false;
                // Only the view call is skipped for a gone page; the flag above is cleared
                // regardless.
                if (mReference.referenceActive()) {
                    mView.onSuccess(result, action);
                }
            }

            @Override
            public void onError(Object action, int code, String msg, String data) {
                super.onError(action, code, msg, data);
                BKJFWalletConfigStore.inSchemeRequesting = false;
                if (mReference.referenceActive()) {
                    mView.onError(action, code, msg, data);
                }
            }

            @Override
            public void onCompleted(Object action) {
                if (mReference.referenceActive()) {
                    mView.onCompleted(action);
                }
            }
        });
    }

    /** Downloads a picture into the pictures folder; the page saves it to the gallery (DOWNLOADPIC). */
    public void saveWalletPic(String picUrl) {
        Context context = mReference.getReference();
        if (context == null || TextUtils.isEmpty(picUrl)) {
            return;
        }
        // The app-specific external pictures folder. getExternalFilesDir returns null when shared
        // storage is unavailable, so internal files are used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The millisecond timestamp keeps the file names of saves made in different milliseconds
        // apart, e.g. wallet_<millis>.png.
        File target = new File(dir, "wallet_" + System.currentTimeMillis() + ".png");
        BKJFWalletRequest.downloadFile(context, picUrl, BKWalletAction.DOWNLOADPIC, new FileCallback(target) {
            @Override
            public void onSuccess(File file, Object action) {
                if (mReference.referenceActive()) {
                    mView.onSuccess(file, action);
                }
            }

            @Override
            public void onError(Object action, int code, String msg, String data) {
                super.onError(action, code, msg, data);
                if (mReference.referenceActive()) {
                    mView.onError(action, code, msg, data);
                    // The loading view is dismissed here only on error; the success path does not
                    // touch it.
                    mView.dismissLoadingView();
                }
            }
        });
    }

    /**
     * Pays the order string with Alipay (in the background); the page's function gets Alipay's
     * result ({resultStatus, result, memo}) as soon as it comes, or when the page is back
     * (aliPayCallBack) if it came while the page was away.
     */
    public void startALIPay(final String orderString, BKJFJSBridgeCallBackFunction function) {
        final Context context = mReference.getReference();
        // PayTask needs an Activity. A plain context, or a page that has been collected, makes
        // this return silently, and the function is never called.
        if (!(context instanceof Activity)) {
            return;
        }
        mAliPayFunction = function;
        // Clearing any earlier result first stops it from being sent to this new function if
        // aliPayCallBack runs before the new payment ends.
        mAliPayResult = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user is done in Alipay, which is why it runs on a
                // separate thread and not on the main one.
                final Map<String, String> result = new PayTask((Activity) context).payV2(orderString, true);
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // The result is stored on the main thread. If the page is not active, it
                        // waits here until aliPayCallBack is called later.
                        mAliPayResult = result;
                        if (mReference.referenceActive()) {
                            aliPayCallBack();
                        }
                    }
                });
            }
        }, "wallet-alipay").start();
    }

    /** Hands an Alipay result that has come to the page's function (once). */
    public void aliPayCallBack() {
        // Both must be present: with no pending function there is nothing to answer, and with no
        // result the payment has not returned yet. For example, calling this on page resume before
        // Alipay ends does nothing.
        if (mAliPayFunction != null && mAliPayResult != null) {
            BKJFJSBridgeCallBackFunction function = mAliPayFunction;
            String result = BKJFWalletConvert.toJson(mAliPayResult);
            // The fields are cleared before calling out, so a repeat call, even one made from
            // inside onCallBack, finds nothing and the page is answered once.
            mAliPayFunction = null;
            mAliPayResult = null;
            BKJFWalletLog.d("alipay result: " + result);
            // Alipay's map becomes JSON and then the content of a success answer. Even a failed or
            // cancelled payment therefore reaches the page under result "success", with the
            // outcome in resultStatus.
            function.onCallBack(BKWalletBusiness.callJSSuccessJson(result));
        }
    }

    /** Sends the cashier's WeChat pay order to WeChat; its answer comes back to WXPayEntryActivity. */
    public void startWXPay(BKJFWalletWpBean wpBean) {
        Context context = mReference.getReference();
        if (wpBean == null || context == null) {
            return;
        }
        // Without WeChat installed, the call ends silently, just as it does for a null bean or
        // context.
        if (!BKJFWalletBusinessUtils.isWeixinAvilible(context)) {
            return;
        }
        String appId = wpBean.appId;
        // An empty appId in the bean falls back to the configured one when a config exists;
        // otherwise the bean's value is used as it is.
        if (TextUtils.isEmpty(appId) && BKJFWalletManager.getInstance().getWalletConfig() != null) {
            appId = BKJFWalletManager.getInstance().getWalletConfig().getWpAppId();
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        // A new IWXAPI is created on every call and registered with the same id before sendReq.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = wpBean.partnerId;
        req.prepayId = wpBean.prepayId;
        req.packageValue = wpBean.packageValue;
        req.nonceStr = wpBean.nonceStr;
        req.timeStamp = wpBean.timeStamp;
        req.sign = wpBean.sign;
        // A false return from sendReq is only logged; the page is not told.
        if (!api.sendReq(req)) {
            BKJFWalletLog.e("WeChat pay request not sent");
        }
    }
}
