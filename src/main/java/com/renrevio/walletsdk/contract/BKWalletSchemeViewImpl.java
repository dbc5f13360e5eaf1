/*
 * Implements the native side of the web page's JS-bridge actions. Each action takes a JSON string,
 * a bridge callback or both, parses what it needs, and then does one of these: delegates to the
 * presenter, a singleton manager, the optional scheme-view callback or the host app's scheme
 * listener, or answers the page directly through the bridge callback. Almost every action first
 * checks that the weakly held activity is still active and returns silently if not. Actions
 * answered later keep their callback in a protected field. Closing actions report through
 * sendCompletionResult or payFailCallBack before calling webViewFinish.
 */
package com.renrevio.walletsdk.contract;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.renrevio.walletsdk.activity.BKWalletEmptyActivity;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.base.BKJFWalletControl;
import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.imageloader.core.BKImageLoader;
import com.renrevio.walletsdk.common.imageloader.core.assist.FailReason;
import com.renrevio.walletsdk.common.imageloader.core.listener.ImageLoadingListener;
import com.renrevio.walletsdk.common.info.BKJFNavBarInfo;
import com.renrevio.walletsdk.common.info.BKJFStatusBarInfo;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.info.BKJFWalletRefreshTokenCallback;
import com.renrevio.walletsdk.common.info.BKJFWalletSchemeInfo;
import com.renrevio.walletsdk.common.info.BKJFWalletStatusCallback;
import com.renrevio.walletsdk.common.info.BKJFWalletWpBean;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFJSBridgeCallBackFunction;
import com.renrevio.walletsdk.common.listener.BKWalletCompletionHandlerListener;
import com.renrevio.walletsdk.common.statusbar.BKJFStatusBarUtil;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletDeviceUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKSystemUtils;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareConstants;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareContent;
import com.renrevio.walletsdk.common.wxshare.BKJFWalletShareManager;
import com.renrevio.walletsdk.constant.BKWalletJSStatusCode;
import com.renrevio.walletsdk.presenter.BKWalletWebViewPresenter;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;
import com.lianjian.alliance.sdk.PlatformFuncRegistry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses provide the four hooks below; this class decides when they run and with which result
 * codes.
 */
public abstract class BKWalletSchemeViewImpl implements IBKWalletSchemeView {

    /**
     * Public so the activity that started this page can compare it in onActivityResult; the pop
     * data travels in the "popBuParameter" extra.
     */
    public static final int WALLET_WEBVIEW_POP_RESULTCODE = 4001;// actionPop 返回的 resultCode

    /**
     * Used as a fully qualified class name for an explicit component in
     * actionLaunchCashierbyOrderId, not as an intent action.
     */
    private final static String ACTION_CASHIER = "com.renrevio.walletsdk.activity.BKWalletWebViewActivity";
    private static final String PAY_EXTRA_CALLBACK = "pay_extra_callback";
    /**
     * Passed to the launched cashier page as the "bkcompletionListener_id" extra.
     */
    protected int mBKCompletionListenerId;

    protected BKWalletWebViewPresenter mPresenter;
    protected BKWalletWeakReferenceContext mReference;
    /**
     * Optional; every use is null-checked, so actions still run when setBKSchemeViewCallback was
     * never called.
     */
    private IBKWalletSchemeViewCallback mBKSchemeViewCallback;

    private IBKWalletWebView view;

    /**
     * Nothing is validated here; the reference and presenter are dereferenced without null checks
     * in later action methods.
     */
    public BKWalletSchemeViewImpl(BKWalletWeakReferenceContext reference, BKWalletWebViewPresenter presenter, IBKWalletWebView iBankWalletWebView, int bkCompletionListenerId) {
        mReference = reference;
        mPresenter = presenter;
        mBKCompletionListenerId = bkCompletionListenerId;
        this.view = iBankWalletWebView;
    }

    /**
     * Receives schemes starting with "WalletH5" from actionWalletScheme, together with the
     * callback that should answer the page.
     */
    public abstract void pareseInnerUrlScheme(String url, BKJFJSBridgeCallBackFunction locationFunction);

    /**
     * Called by actionCashierPayResult with the raw pay result, before the page is finished.
     */
    public abstract void payFailCallBack(String payResult);


    public abstract void webViewFinish();

    /**
     * First argument is a result code string: "1" for pop and authenticate-verify, "-4" for token
     * expiry, or the mapped real-name result.
     */
    public abstract void sendCompletionResult(String s, String popParameter);


    @Override
    public void actionCashierALIPay(String data, BKJFJSBridgeCallBackFunction mCashierALIPayFunction) {
        // When the activity is gone, or the data is empty, the page callback is never called.
        if (!mReference.referenceActive()) return;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject orderStringObj = new JSONObject(data);
                // getString throws when "orderString" is absent, which lands in the catch below
                // and reports "参数有误" rather than the empty-data message.
                String orderStringJson = orderStringObj.getString("orderString");
                if (!TextUtils.isEmpty(orderStringJson)) {
                    mPresenter.startALIPay(orderStringJson, mCashierALIPayFunction);
                    // The scheme-view callback is notified only after the presenter has been asked
                    // to start the payment.
                    if (mBKSchemeViewCallback != null) {
                        mBKSchemeViewCallback.startAliPay();
                    }

                } else {
                    String errorMsg = "支付宝orderString 数据为空";
                    BKJFWalletLog.e(errorMsg);
                    mCashierALIPayFunction.onCallBack(BKWalletBusiness.callBackBzData(BKWalletJSStatusCode.WALLET_JS_FAILED, errorMsg));
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMsg = "参数有误";
                mCashierALIPayFunction.onCallBack(BKWalletBusiness.callBackBzData(BKWalletJSStatusCode.WALLET_JS_FAILED, errorMsg));
            }
        }
    }

    @Override
    public void actionCashierPayResult(String payResult) {
        if (!mReference.referenceActive()) return;
        // Order matters: the subclass reports the result while the page still exists, then
        // finishes it.
        payFailCallBack(payResult);
        webViewFinish();
    }

    @Override
    public void actionCashierWXPay(String data) {
        if (!mReference.referenceActive()) return;
        if (!TextUtils.isEmpty(data)) {
            // The parsed bean is passed to the presenter even if parsing yields null; only the
            // trade-number notification is guarded against null.
            BKJFWalletWpBean wpBean = BKJFWalletConvert.fromJson(data, BKJFWalletWpBean.class);
            mPresenter.startWXPay(wpBean);
            if (wpBean != null) {
                if (mBKSchemeViewCallback != null) {
                    mBKSchemeViewCallback.actionCashierPayTradeNo(wpBean.tradeNo);
                }
            }
        }
    }

    @Override
    public void actionPop(String data) {
        if (!mReference.referenceActive()) return;
        BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        // The pop data is attached as an activity result only for the new container; in every case
        // it is still sent through sendCompletionResult.
        if (BKJFWalletBusinessUtils.isNewContainer(mReference.getReference())) {
            Intent intent = new Intent();
            intent.putExtra("popBuParameter", data);
            // setResult runs before webViewFinish so the result is already set when the page
            // closes.
            activity.setResult(WALLET_WEBVIEW_POP_RESULTCODE, intent);
        }
        sendCompletionResult("1", data);
        webViewFinish();
    }


    @Override
    public void actionSendPrivateDataToServer(String data, BKJFJSBridgeCallBackFunction mSendPrivateDataToServerFunction) {
        BKJFWalletLog.d("actionSendPrivateDataToServer_success");
        // Does not use the page reference; it goes through the global wallet config's context, so
        // it runs even after the activity has gone.
        BKJFWalletConfigStore.getInstance(BKJFWalletManager.getInstance().getWalletConfig().getContext()).collectData();

    }

    @Override
    public void actionWalletAuthorizationStatus(BKJFJSBridgeCallBackFunction mWalletAuthorizationStatusFunction) {
        if (!mReference.referenceActive()) return;
        if (mWalletAuthorizationStatusFunction != null) {
            mWalletAuthorizationStatusFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(BKJFWalletBusinessUtils.getWalletAuthorizationStatus(mReference.getReference())));
        }
    }

    @Override
    public void actionWalletLocationInfo(BKJFJSBridgeCallBackFunction mWalletLocationInfoFunction) {
        if (!mReference.referenceActive()) return;
        if (mWalletLocationInfoFunction != null) {
            Map<String, Object> params = new HashMap<>();
            if (BKJFWalletManager.getInstance().getWalletConfig() != null) {
                // If no wallet config exists, the page still gets a response, built from an empty
                // map.
                params.put("cityName", BKJFWalletManager.getInstance().getWalletConfig().getCityName());
            }
            mWalletLocationInfoFunction.onCallBack(BKJFWalletBusinessUtils.toJSResponseInfoJson(params));
        }
    }

    @Override
    public void actionWalletLocation(BKJFJSBridgeCallBackFunction mWalletLocationFunction) {
        if (!mReference.referenceActive()) return;
        if (mWalletLocationFunction != null) {
            mWalletLocationFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(BKJFWalletBusinessUtils.getCityInfo(mReference.getReference())));
        }
    }


    @Override
    public void actionWalletSavePic(String data, BKJFJSBridgeCallBackFunction mWalletSavePicFunction) {
        if (!mReference.referenceActive()) return;
        // Stored before parsing, so the field is replaced even when the JSON is bad; the save
        // result can later be delivered through it.
        this.mWalletSavePicFunction = mWalletSavePicFunction;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // get throws JSONException for a missing key, which is caught and only printed, so the
            // page gets no answer in that case.
            String picUrl = (String) jsonObject.get("picUrl");
            mPresenter.saveWalletPic(picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionWalletShare(String data) {
        if (!mReference.referenceActive()) return;
        if (BKJFWalletManager.getInstance().getWalletConfig() != null && !BKWalletStringUtils.isEmpty(BKJFWalletManager.getInstance().getWalletConfig().getWpAppId())) {
            // Writes a static shared by all share and mini-program calls; it is only overwritten
            // when the config has a non-empty app id, otherwise the previous value stays.
            BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY = BKJFWalletManager.getInstance().getWalletConfig().getWpAppId(); //分享参数APPID设置
        }
        // 获取分享信息
        final BKJFWalletShareContent content = BKJFWalletBusinessUtils.toGetShareMsg(data);
        final BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        if (content != null) {
            // The share goes ahead whether or not the thumbnail loads: a failed load shares with a
            // null bitmap, while a cancelled load shares nothing.
            BKImageLoader.getInstance().loadImage(content.thumburl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // The share manager is registered with the current reference right before each
                    // share, not once up front.
                    BKJFWalletShareManager.getInstance().regiester(mReference.getReference());
                    BKJFWalletShareManager.getInstance().share2WX(activity, content.linkurl, content.title, content.description, null);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    BKJFWalletShareManager.getInstance().regiester(mReference.getReference());
                    BKJFWalletShareManager.getInstance().share2WX(activity, content.linkurl, content.title, content.description, bitmap);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }
    }

    @Override
    public void actionRefreshToken(final BKJFJSBridgeCallBackFunction mRefreshTokenFunction) {
        if (!mReference.referenceActive()) return;
        // 获取配置
        final BKJFWalletConfigStore bkConfigStore = BKJFWalletConfigStore.getInstance(BKJFWalletManager.getInstance().getWalletConfig().getContext());

        // 获取回调
        BKJFWalletStatusCallback callback = bkConfigStore.getWalletTokenInvalidCallback();

        if (callback != null) {
            // 由业务App提供token后保存并回传给H5
            callback.isTokenFailure(new BKJFWalletRefreshTokenCallback() {
                @Override
                public void refreshToken(String token) {
                    bkConfigStore.setWalletToken(token);
                    if (mRefreshTokenFunction != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", token);
                        mRefreshTokenFunction.onCallBack(BKWalletBusiness.callBackBzData(BKWalletJSStatusCode.WALLET_JS_SUCCESS, params));
                    }
                }
            });
        } else {

            // 回调中为空
            BKJFWalletLog.e("业务App未实现刷新token能力");
            // With no host handler the stored token is cleared, and the page gets a failure with
            // an empty token and an explanatory "info" field.
            bkConfigStore.setWalletToken("");
            if (mRefreshTokenFunction != null){
                Map<String, Object> params = new HashMap<>();
                params.put("token", "");
                params.put("info","业务App未实现刷新token能力");

                mRefreshTokenFunction.onCallBack(BKWalletBusiness.callBackBzData(BKWalletJSStatusCode.WALLET_JS_FAILED,params));

            }
        }

    }


    @Override
    public void actionWalletDeviceInfo(BKJFJSBridgeCallBackFunction mDeviceInfoFunction) {
        if (!mReference.referenceActive()) return;

        if (mDeviceInfoFunction != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("deviceBrand", BKJFWalletDeviceUtils.getPhoneBrand());
            // Device details come from BKWalletBusiness and are combined with the brand into a
            // single response.
            params.put("deviceInfo", BKWalletBusiness.getAllDeviceInfo(mReference.getReference()));
            mDeviceInfoFunction.onCallBack(BKJFWalletBusinessUtils.toJSResponseInfoJson(params));
        }
    }

    @Override
    public void actionWalletScheme(String schemeData, BKJFJSBridgeCallBackFunction mWalletSchemeFunction) {
        if (!mReference.referenceActive()) return;
        // Kept in a field so subclasses handling inner schemes or later results can answer the
        // page.
        this.mWalletSchemeFunction = mWalletSchemeFunction;
        // 解析scheme信息
        BKJFWalletSchemeInfo bkjfWalletSchemeInfo = BKJFWalletConvert.fromJson(schemeData, BKJFWalletSchemeInfo.class);
        BKJFWalletLog.e("bkjfWalletSchemeInfo.scheme",bkjfWalletSchemeInfo.scheme);
        // Dispatch order: "WalletH5" schemes are handled inside the SDK; then the host-share path;
        // everything else goes to the host app's scheme listener.
        if (!BKWalletStringUtils.isEmpty(bkjfWalletSchemeInfo.scheme) && bkjfWalletSchemeInfo.scheme.startsWith("WalletH5")) {
            BKJFWalletBusinessUtils.clearSourceInfo(mReference.getReference());
            pareseInnerUrlScheme(bkjfWalletSchemeInfo.scheme, mWalletSchemeFunction);
    } else if(!BKWalletStringUtils.isEmpty(bkjfWalletSchemeInfo.scheme)&&bkjfWalletSchemeInfo.scheme.startsWith(BKSystemUtils.getSchemePre(mReference.getReference())+"derictly/common/share/path")){
        //拦截处理分享
        String share= bkjfWalletSchemeInfo.scheme.replace("derictly/common/share/path","web_share_path");
        BKJFWalletLog.e("打开原生APP分享",share);
            try {

                // The page callback is not called in this branch, whether the share succeeds or
                // not.
                PlatformFuncRegistry.INSTANCE.callShare((Activity) mReference.getReference(),share.substring(share.indexOf("web_share_path")));

                BKJFWalletLog.e("打开原生APP分享","调用原生接口成功");

            }catch (Error error){
                BKJFWalletLog.e("打开原生APP分享失败","只支持调用B端APP原生分享功能"+error.getMessage());

            }
    } else {
        // With no host scheme listener registered, the method returns and the page callback is
        // never answered.
        if (BKWalletListenerHelper.getInstance().getBKSchemeHandlerListener() == null) {
            return;
        } else {
            // 交给业务App处理scheme
            if (!BKWalletStringUtils.isEmpty(bkjfWalletSchemeInfo.scheme)) {
                // Logs the raw scheme data under the "sdkToApp" tag before handing it to the host
                // app.
                BKJFWalletBusinessUtils.collectForLog((Activity) view,"sdkToApp","","",schemeData);
                BKWalletListenerHelper.getInstance().getBKSchemeHandlerListener().schemeHandler(schemeData, new BKWalletCompletionHandlerListener() {
                    @Override
                    public void schemeHandlerCallBack(String s) {
                        // Whatever string the host app returns is wrapped as a success response;
                        // there is no failure path from the host.
                        mWalletSchemeFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(s));
                    }
                });
            } else {
                if (mWalletSchemeFunction != null) {
                    mWalletSchemeFunction.onCallBack(BKWalletBusiness.sendFailedJSResponse());
                }
            }
        }
    }

    }

    @Override
    public void actionSetStatusBar(String data) {
        if (!mReference.referenceActive()) return;
        BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        BKJFStatusBarInfo statusBarInfo = BKJFWalletConvert.fromJson(data,
                BKJFStatusBarInfo.class);
        if (statusBarInfo != null && statusBarInfo.settings != null) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as "red1"; that is logged, and the dark-theme setting below still applies.
            if (!TextUtils.isEmpty(statusBarInfo.settings.bgColor)) {
                try {
                    BKJFStatusBarUtil.setStatusBarColor(activity,
                            Color.parseColor(statusBarInfo.settings.bgColor));
                } catch (Exception e) {
                    BKJFWalletLog.e(e.toString());
                }
            }
            /**
             * 白色内容时不使用深色主题
             */
            BKJFStatusBarUtil.setStatusBarDarkTheme(activity, !statusBarInfo.settings.isWhiteContent);
        }
    }

    @Override
    public void actionSetNavBar(String data) {
        if (!mReference.referenceActive()) return;
        try {
            // A null result from parsing is forwarded unchanged to the scheme-view callback.
            BKJFNavBarInfo bkjfNavBarInfo = BKJFWalletConvert.fromJson(data, BKJFNavBarInfo.class);
            if (mBKSchemeViewCallback != null) {
                mBKSchemeViewCallback.actionSetNavBar(bkjfNavBarInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void actionLaunchCashierbyOrderId(String jsonString, BKJFJSBridgeCallBackFunction mNativeGetCashierInfoFunction) {
        if (!mReference.referenceActive()) return;
        // Saved so the cashier's later result can be delivered back to the page.
        this.mNativeCashierByBackFunction = mNativeGetCashierInfoFunction;
        BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        try {
            Intent intent = new Intent();
            // Explicit component built from a class-name string; the target must be declared in
            // the host manifest or startActivityForResult throws, and that is caught below.
            intent.setComponent(new ComponentName(mReference.getReference(), ACTION_CASHIER));
            intent.putExtra("data_order_id", BKJFWalletBusinessUtils.toGetOrderId(jsonString));
            intent.putExtra("bkcompletionListener_id", mBKCompletionListenerId);
            if (BKJFWalletManager.getInstance().getWalletConfig() != null) {
                intent.putExtra(PAY_EXTRA_CALLBACK, BKJFWalletManager.getInstance().getWalletConfig().getWpCallback());
            }
            // The request code is fixed at 8975; whoever handles onActivityResult must match it.
            activity.startActivityForResult(intent, 8975);
            // The current page is closed only when the JSON asks for it, and only after the
            // cashier has been launched.
            if (BKJFWalletBusinessUtils.toGetCloseCurrentPage(jsonString)) {
                activity.finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionWalletInfo(BKJFJSBridgeCallBackFunction mWalletInfoFunction) {
        if (!mReference.referenceActive()) return;
        if (mWalletInfoFunction != null) {
            mWalletInfoFunction.onCallBack(BKWalletBusiness.callJSSuccessJson(BKWalletBusiness.getWalletInfo(mReference.getReference())));
        }
    }

    /**********************************************
     * 打开微信小程序
     **********************************************/
    @Override
    public void actionWalletLaunchMiniProgram(String data, BKJFJSBridgeCallBackFunction mWalletLaunchMiniProgramFunction) {
        if (!mReference.referenceActive()) return;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject miniProgramDataJson = new JSONObject(data);
                // All three keys are read with getString, so any missing key throws and is
                // reported as "FAILURE" by the catch.
                String MiniProgramId = miniProgramDataJson.getString("MiniProgramId");
                String MiniProgramPath = miniProgramDataJson.getString("MiniProgramPath");
                String MiniProgramType = miniProgramDataJson.getString("MiniProgramType");

                // An id that is present but empty fails immediately, before the app id is set or
                // the launch is attempted.
                if (TextUtils.isEmpty(MiniProgramId)) {
                    // finish-目标小程序id为空
                    if (mWalletLaunchMiniProgramFunction != null) {
                        mWalletLaunchMiniProgramFunction.onCallBack(BKWalletBusiness.callMiniProgramResult("FAILURE", null));
                    }
                    return;
                }

                if (BKJFWalletManager.getInstance().getWalletConfig() != null && !BKWalletStringUtils.isEmpty(BKJFWalletManager.getInstance().getWalletConfig().getWpAppId())) {
                    BKJFWalletShareConstants.BKJF_SOCIAL_WEIXINKEY = BKJFWalletManager.getInstance().getWalletConfig().getWpAppId(); //分享参数APPID设置
                }

                BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
                // 打开小程序
                BKJFWalletShareManager.getInstance().launchWxMiniProgram(activity, MiniProgramId, MiniProgramPath, MiniProgramType);

            } catch (Exception e) {
                e.printStackTrace();
                // finish-参数异常
                if (mWalletLaunchMiniProgramFunction != null) {
                    mWalletLaunchMiniProgramFunction.onCallBack(BKWalletBusiness.callMiniProgramResult("FAILURE", null));
                }

            }
        }
    }

    @Override
    public void actionWalletOpenScreenSecure(String data, BKJFJSBridgeCallBackFunction mWalletOpenScreenSecureFunction) {
        BKJFWalletLog.d("actionWalletOpenScreenSecure_start");
        if (!mReference.referenceActive()) return;

        BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        // Neither the data nor the callback is used; the page gets no response either way.
        openScreenSecure(activity);
    }

    @Override
    public void actionWalletCloseScreenSecure(String data, BKJFJSBridgeCallBackFunction mWalletCloseScreenSecureFunction) {
        BKJFWalletLog.d("actionWalletCloseScreenSecure_start");
        if (!mReference.referenceActive()) return;

        BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        closeScreenSecure(activity);
    }

    @Override
    public void actionWalletRealnameResult(String data) {
        if (!mReference.referenceActive()) return;
        BKJFWalletBaseActivity activity = (BKJFWalletBaseActivity) mReference.getReference();
        String result = "";
        try {
            JSONObject realObj = new JSONObject(data);
            result = realObj.getString("realResult");
            // Example: realResult "0" becomes "-1", "1" stays "1", and a missing key or bad JSON
            // gives "".
            if ("0".equals(result)) {
                result = "-1";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        // The same mapped value goes to the subclass and into the activity result with code 265,
        // then the page is finished.
        sendCompletionResult(result, null);
        Intent intent = new Intent();
        intent.putExtra("wallet_realname_result", result);
        activity.setResult(265, intent);
        webViewFinish();
    }

    @Override
    public void actionAuthenticateVerifyResult(String data, BKJFJSBridgeCallBackFunction mWalletAuthenticateVerifyFunction) {
        if (!mReference.referenceActive()) return;
        // The raw data is passed on as the second argument with result "1", as in actionPop.
        sendCompletionResult("1", data);
        webViewFinish();
    }

    @Override
    public void actionTokenExpire() {
        if (!mReference.referenceActive()) return;
        // The result is sent before exitWallet so the completion listener hears "-4" before the
        // wallet shuts down.
        sendCompletionResult("-4", null);
        BKJFWalletControl.getInstance().exitWallet();

    }

    @Override
    public void actionWalletCanOpenAPPUrl(String data, BKJFJSBridgeCallBackFunction mWalletCanOpenAPPUrlFunction) {
        BKJFWalletLog.d("actionWalletCanOpenAPPUrl_start");
        if (!mReference.referenceActive()) return;
        try {
            JSONObject json = new JSONObject(data);
            // A non-string "url" value would throw ClassCastException, which this catch does not
            // handle.
            String url = (String) json.get("url");
            openAPP(mReference.getReference(), url, mWalletCanOpenAPPUrlFunction);
        } catch (JSONException e) {
            BKJFWalletLog.d("actionWalletCanOpenAPPUrl_JSONException" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 尝试用url打开第三方APP，如支付宝 微信，并把结果回调给H5
     */
    private void openAPP(Context context, String url, BKJFJSBridgeCallBackFunction WalletCanOpenAPPUrlFunction) {
        // An empty URL returns without calling back, so the page gets no answer.
        if (url.isEmpty()) return;
        final Intent intent = new Intent(Intent.ACTION_VIEW
                , Uri.parse(url));
        // The BROWSABLE category limits matches to activities that accept links from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector leaves the choice of target entirely to URI
        // resolution.
        intent.setComponent(null);
        intent.setSelector(null);


        try {
            // Success is reported as soon as startActivity returns; it does not confirm that the
            // other app handled the URL.
            context.startActivity(intent);
            if (WalletCanOpenAPPUrlFunction != null) {
                WalletCanOpenAPPUrlFunction.onCallBack(BKWalletBusiness.callH5SuccessJson());
            }
        } catch (ActivityNotFoundException e) {
            BKJFWalletLog.d("没有安装此APP" + url);
            if (WalletCanOpenAPPUrlFunction != null) {
                WalletCanOpenAPPUrlFunction.onCallBack(BKWalletBusiness.callH5FailJson());
            }
        }
    }


    // 关闭屏幕安全
    private void closeScreenSecure(Activity activity) {
        // Clearing FLAG_SECURE allows screenshots and screen recording of this window again.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    // 开启屏幕安全
    private void openScreenSecure(Activity activity) {
        // FLAG_SECURE blocks screenshots and recording of this window; an empty activity is then
        // started on top of it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        activity.startActivity(new Intent(activity, BKWalletEmptyActivity.class));
    }


    /**
     * Bridge callbacks that outlive the action call that received them; protected so subclasses
     * can answer the page once an asynchronous result arrives.
     */
    protected BKJFJSBridgeCallBackFunction mWalletSchemeFunction;
    protected BKJFJSBridgeCallBackFunction mWalletSavePicFunction;
    protected BKJFJSBridgeCallBackFunction mUPPayCallbackFunction;
    protected BKJFJSBridgeCallBackFunction mNativeCashierByBackFunction;
    protected BKJFJSBridgeCallBackFunction mOpenUrlCallbackFunction;


    /**
     * Can be set at any time; actions that ran earlier simply skipped their notifications.
     */
    public void setBKSchemeViewCallback(IBKWalletSchemeViewCallback bkSchemeViewCallback) {
        this.mBKSchemeViewCallback = bkSchemeViewCallback;
    }


}
