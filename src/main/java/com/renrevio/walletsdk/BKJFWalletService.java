/*
 * Starts wallet flows from a host app through a single shared service instance. startWallet checks
 * for a stored wallet token, then either launches a native home activity by class name (type 257)
 * or turns the type into a short-link URL and a scheme URL. That scheme URL goes through the same
 * openWalletWithSchemeUrl path that external callers use. openWalletWithSchemeUrl registers the
 * completion listener, builds start data and opens the wallet web view for a result, or reports a
 * token failure to the listener. finishWallet drops the shared instance and clears the config
 * store, so the next getInstance builds a fresh service.
 */
package com.renrevio.walletsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renrevio.walletsdk.activity.BKWalletWebViewActivity;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.renrevio.walletsdk.common.listener.BKSchemeHandlerListener;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.contract.BKWalletListenerHelper;
import com.renrevio.walletsdk.model.BKWalletStartData;
import com.renrevio.walletsdk.utils.WalletUtils;

/**
 * 钱包服务
 */
public class BKJFWalletService {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance; finishWallet resets it to null.
     */
    private volatile static BKJFWalletService mInstance;

    private BKJFWalletService() {
        TAG = BKJFWalletService.class.getSimpleName();
    }

    /*本地流转任务*/
    private static final String WALLET_HOME_PAGE = "com.renrevio.walletsdk.nav.activity.WalletHomeActivity";
    private String TAG;

    /**
     * 单例模式
     */
    public static BKJFWalletService getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (BKJFWalletService.class) {
                if (mInstance == null) {
                    mInstance = new BKJFWalletService();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理类型
     */
    private void parseType(Activity activity, int type, BKCompletionListener completion) {
        // Converts the type into a short-link URL and then a scheme URL with no extra parameters,
        // so the completion listener is registered in openWalletWithSchemeUrl like any other
        // scheme call.
        String url = WalletUtils.getShortLinkUrl(type);
        String schemeURl = WalletUtils.getSchemeURl(url, null);
        openWalletWithSchemeUrl(activity, schemeURl, completion);
    }

    /**
     * 启动原生页面
     *
     * @param activity
     */
    private void startNativeHome(Activity activity) {
        try {
            Intent intent = new Intent();
            // The target is named by a class-name string, so it is resolved only at launch; any
            // failure is caught and only logged, and the caller gets no callback.
            ComponentName comp =
                    new ComponentName(activity, WALLET_HOME_PAGE);
            intent.setComponent(comp);
            activity.startActivity(intent);
        } catch (Exception ex) {
            BKJFWalletLog.e("启动原生页面异常");
        }
    }

    /**
     * 退出流转方法
     *
     * @param context
     */
    public void finishWallet(Context context) {
        // After this, getInstance creates a new service, and the config store for this context is
        // cleared.
        mInstance = null;
        BKJFWalletConfigStore.getInstance(context).clear();
    }

    /**
     * 接收通用scheme
     */
    public void openSchemeWithCompletionHandler(BKSchemeHandlerListener handler) {
        // Registers the handler on the same shared helper as setBKSchemeHandlerListener.
        BKWalletListenerHelper.getInstance().addBKSchemeHandlerListener(handler);
    }

    /**
     * 通用 scheme 调用方式
     *
     * @param activity
     * @param urlScheme
     */
    public void openWalletWithSchemeUrl(Activity activity, String urlScheme) {
        openWalletWithSchemeUrl(activity, urlScheme, null);
    }

    public BKCompletionListener removeListener(BKCompletionListener completion) {
        return BKWalletListenerHelper.getInstance().removeBKCompletionListener(completion);
    }

    public void setBKSchemeHandlerListener(BKSchemeHandlerListener its) {
        BKWalletListenerHelper.getInstance().addBKSchemeHandlerListener(its);
    }

    /**
     * 启动入口, 对外暴露
     *
     * @param activity activity
     * @param type     流转类型
     */
    public void startWallet(Activity activity, int type, BKCompletionListener completion) {
        // A null activity or an empty token returns silently here, with no callback to the
        // completion listener, unlike openWalletWithSchemeUrl, which reports a token failure.
        if (activity == null) {
            return;
        }
        String token = BKJFWalletConfigStore.getInstance(activity).getWalletToken();
        if (!TextUtils.isEmpty(token)) {
            if (type == 257)
                startNativeHome(activity);
            else
                parseType(activity, type, completion);
        }
    }

    public void startWallet(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        String token = BKJFWalletConfigStore.getInstance(activity).getWalletToken();
        if (!TextUtils.isEmpty(token)) {
            // Type 257 opens the native home page; every other type goes through the scheme flow
            // without a completion listener.
            if (type == 257) {
                startNativeHome(activity);
                return;
            }
            parseType(activity, type, null);
        }
    }

    /**
     * 通用 scheme 调用方式
     */
    public void openWalletWithSchemeUrl(Activity activity, String urlScheme, BKCompletionListener completion) {
        // Logging runs first, so every scheme call is recorded even when it is later rejected for
        // a missing token.
        BKJFWalletBusinessUtils.collectForLog(activity, "appToSdk", "", "", urlScheme);
        Log.e(TAG,"=======urlScheme="+urlScheme);
        Log.e(TAG,"=======openWalletWithSchemeUrl=========");
        // The listener is registered before the token check, so getCurrentBKCompletionListenerId
        // below returns the id of the listener just added.
        BKWalletListenerHelper.getInstance().addBKCompletionListener(completion);
        BKWalletStartData startData = WalletUtils.buildStartData(urlScheme);

        String token = BKJFWalletConfigStore.getInstance(activity).getWalletToken();
        // Both branches run the same steps: the flow opens when a token exists, or without a token
        // only when the parsed url is exactly "walletCashierPay"; anything else goes to the
        // token-failure callback.
        if (!TextUtils.isEmpty(token)) {
            // Stores the listener id in the start data so the web view's result can be routed back
            // to this caller's listener.
            startData.currentListenerId = BKWalletListenerHelper.getInstance().getCurrentBKCompletionListenerId();
            if (startData.navType != null) {
                BKJFWalletBusinessUtils.setNavType(startData.navType, activity);
            }
            // navCloseType is applied only when non-empty, while navType needs only to be
            // non-null.
            if (startData.navCloseType != null && !startData.navCloseType.isEmpty()) {
                BKJFWalletBusinessUtils.setNavCloseType(startData.navCloseType, activity);
            }
            BKWalletWebViewActivity.actionStartForResult(activity, startData);
        } else if (startData.url != null && startData.url.equals("walletCashierPay")) {
            startData.currentListenerId = BKWalletListenerHelper.getInstance().getCurrentBKCompletionListenerId();
            if (startData.navType != null) {
                BKJFWalletBusinessUtils.setNavType(startData.navType, activity);
            }
            if (startData.navCloseType != null && !startData.navCloseType.isEmpty()) {
                BKJFWalletBusinessUtils.setNavCloseType(startData.navCloseType, activity);
            }
            BKWalletWebViewActivity.actionStartForResult(activity, startData);
        } else {
            BKWalletBusiness.sendTokenFailedSchemeListener(completion);
        }
    }

}
