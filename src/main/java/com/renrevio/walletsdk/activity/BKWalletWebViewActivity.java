/*
 * Hosts a wallet web page in a WebView and bridges it to native code. onCreate reads the launch
 * parameters from the intent, or from saved state when there is some. onInitView then builds a
 * presenter and a scheme delegate, wires the WebView's JavaScript bridge and clients, sets up the
 * native nav bar from stored config, and hands the order id, URL and data to the delegate's
 * checkSchemeUrl. Results come back through presenter callbacks, local broadcasts and the
 * appear/disappear callbacks, which push JSON or named events into the page. Most exit paths
 * report a string result code through sendCompletionResult before finishing.
 */
package com.renrevio.walletsdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrevio.walletsdk.R;
import com.renrevio.walletsdk.activity.lifecycle.AppearLifecycleObserver;
import com.renrevio.walletsdk.basicnetwork.utils.FileUtils;
import com.renrevio.walletsdk.common.base.BKJFWalletBaseActivity;
import com.renrevio.walletsdk.common.info.BKJFNavBarInfo;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.statusbar.BKJFStatusBarUtil;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletConvert;
import com.renrevio.walletsdk.common.utils.BKJFWalletJsonToMap;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletResourceUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletSPUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKJKWalletNetWorkUtil;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;
import com.renrevio.walletsdk.common.widget.dialog.BKJFWalletCommonDialogBuilder;
import com.renrevio.walletsdk.contract.BKWalletAction;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.contract.IBKWalletSchemeViewCallback;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.model.BKWalletNavSettings;
import com.renrevio.walletsdk.model.BKWalletSchemeData;
import com.renrevio.walletsdk.model.BKWalletStartData;
import com.renrevio.walletsdk.presenter.BKWalletWebViewPresenter;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;
import com.renrevio.walletsdk.receiver.BKWalletReceiver;
import com.renrevio.walletsdk.receiver.interfaces.BKWalletReceiverListener;
import com.renrevio.walletsdk.utils.WebViewUtil;
import com.renrevio.walletsdk.web.BKJFWalletJSHander;
import com.renrevio.walletsdk.web.BKJFWalletWebChromeClient;
import com.renrevio.walletsdk.web.BKJFWalletWebViewClient;
import com.renrevio.walletsdk.web.BKWalletJSCallJava;
import com.renrevio.walletsdk.web.BKWalletSchemeDelegate;
import com.renrevio.walletsdk.web.BKWalletWebSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The implemented interfaces are the callback surface. The presenter, the scheme delegate, the
 * receiver, the lifecycle observer and the WebView client all call back into this one activity.
 */
public class BKWalletWebViewActivity extends BKJFWalletBaseActivity implements IBKWalletWebView, BKWalletReceiverListener, View.OnClickListener,
        IBKWalletSchemeViewCallback, AppearLifecycleObserver.AppearListener, BKJFWalletWebViewClient.ILoadingCallback {

    /**
     * 获取从前台回到后台
     */
    private static final String H5_BACKGROUND = "h5background";
    /**
     * 页面出现
     */
    private static final String H5_VIEW_WILL_APPEAR = "h5viewwillappear";
    /**
     * 页面即将消失
     */
    private static final String H5_VIEW_WILL_DISAPPEAR = "h5viewwilldisappear";
    /**
     * 应用程序从后台返回前台
     */
    private static final String H5_FORGROUND = "h5forground";

    /**
     * Event name sent together with H5_FORGROUND by appear scene 3, and by no other path.
     */
    private static final String H5_WILL_REAPPEAR_FROM_BACKGROUND = "h5WillReAppearFromBackground";
    private View mHeaderView;
    private TextView mTitleBackTV;
    private TextView mTitleMidTV;
    private TextView mTitleCloseTV;
    private TextView mTitleIndependentCloseBtn;
    private View mNetworkErrorView;
    private ProgressBar mWebProgressBar;
    private BKJFWalletWebView mWebView;
    /**
     * Its isBackPressIntercept flag decides whether back presses go to the page instead of native
     * navigation, but only while the native nav bar is hidden.
     */
    private BKWalletJSCallJava mBKWalletJSCallJava;
    private String mWebUrl;
    /**
     * Set by getSchemeUrl. schemeSynFinish does nothing while it is empty, and doWalletScheme
     * passes it to checkSchemeUrl on a 200 code.
     */
    private String mWalletScheme;
    /**
     * Set by actionCashierPayTradeNo and echoed as tradeNo in every WX_PAY_RESULT payload sent to
     * the page.
     */
    private String mTradeNo;
    private String mOrderId;
    /**
     * Storage permissions that openPDF requests before opening the PDF screen.
     */
    private String[] permissionSdCard = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * isCallWX and isWxCallBack work as a pair. actionCashierPayTradeNo arms them (true/false),
     * and queryWechatGoBackResult disarms them (false/true), so the onResume query runs once per
     * armed payment.
     */
    private boolean isCallWX = false;
    private boolean isWxCallBack = false;
    /**
     * Same pattern for Alipay. startAliPay arms the pair and onResume disarms it just before
     * calling the presenter.
     */
    private boolean isCallAliPay = false;
    private boolean isAliPayCallBack = false;
    private BKJFWalletWebChromeClient mWebChromeClient;
    private BKWalletReceiver mBKWalletReceiver;
    /**
     * Only restored from saved state and then passed to the chrome client in initWebView.
     */
    private String mCurrentPhotoPath;
    private BKWalletWebViewPresenter mPresenter;
    /**
     * Launch animation type. The value "PRESENT" makes finish play the same transition used at
     * launch.
     */
    private String mAnimation;
    private BKWalletSchemeDelegate mSchemeDelegate;
    private String mSchemeData;
    /**
     * True when a native header is shown. While false, back handling can be handed to the page
     * through the JS intercept flag.
     */
    private boolean isShowNativeNavBar;
    /**
     * Read once when initWebView builds the clients, and becomes true when progress reaches 100 in
     * showTitleProgressBar.
     */
    private boolean mIsFirstLoading = false;
    private String mCallbackUrl;
    /**
     * Any paths in this list are deleted in onDestroy.
     */
    private List<String> mDownloadFilePath = new ArrayList<>();
    /**
     * Defaults to 0 when the extra is absent, and is passed to the scheme delegate so it can route
     * completion results.
     */
    private int mBKCompletionListenerId;
    /**
     * Cleared and refilled in initWebView before registration, so the list holds only
     * JS_CALL_APP_NATIVE.
     */
    private ArrayList<String> mHandlers = new ArrayList<>();
    /**
     * Receives this activity's lifecycle calls from onCreate, onStart, onResume, onPause and
     * onDestroy. This activity is registered as its AppearListener.
     */
    private AppearLifecycleObserver mObserver = new AppearLifecycleObserver(this);
    /**
     * True until the first loadFinish has run. Appear scene 1 sets it back to true, so the next
     * loadFinish sends the appear event again.
     */
    private boolean firstIn = true;

    /**
     * The extras keys written here are the ones onCreate reads back. A null walletStartData
     * returns before anything is started. The request code comes from walletStartData, and the
     * "PRESENT" animation type also sets a bottom-in transition on the calling activity.
     */
    public static void actionStartForResult(Activity activity, BKWalletStartData walletStartData) {
        Intent intent = new Intent(activity, BKWalletWebViewActivity.class);
        if (walletStartData == null) {
            return;
        }
        intent.putExtra("data", walletStartData.data);
        intent.putExtra("url", walletStartData.url);
        intent.putExtra("call_back_url", walletStartData.callbackUrl);
        intent.putExtra("data_order_id", walletStartData.orderId);
        intent.putExtra("intent_animation", walletStartData.animationType);
        intent.putExtra("bkcompletionListener_id", walletStartData.currentListenerId);
        activity.startActivityForResult(intent, walletStartData.requestCode);
        if (!TextUtils.isEmpty(walletStartData.animationType) && walletStartData.animationType.equals("PRESENT")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                activity.overridePendingTransition(R.anim.bkwallet_anim_bottom_in, R.anim.bkwallet_anim_top_out);
            }
        }
    }

    @Override
    protected int setContentViewBody() {
        return R.layout.bkjf_wallet_common_activity_webview;
    }

    /**
     * Returns false so the base does not supply a header. This activity drives its own header
     * view, found in onInitView.
     */
    @Override
    protected boolean isNeedHeader() {
        return false;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch parameters come from the intent first. Saved state is applied afterwards, so
        // after a recreation its values win.
        if (getIntent() != null) {
            mWebUrl = getIntent().getStringExtra("url");
            mOrderId = getIntent().getStringExtra("data_order_id");
            mAnimation = getIntent().getStringExtra("intent_animation");
            mSchemeData = getIntent().getStringExtra("data");
            mCallbackUrl = getIntent().getStringExtra("call_back_url");
            // A missing extra gives listener id 0.
            mBKCompletionListenerId = getIntent().getIntExtra("bkcompletionListener_id", 0);
        }

        if (savedInstanceState != null) {
            // The "url" key holds the page that was showing when state was saved, not the original
            // launch URL, so the restored flow resumes where the user was.
            mWebUrl = savedInstanceState.getString("url");
            mCurrentPhotoPath = savedInstanceState.getString("current_photo_path");
            mOrderId = savedInstanceState.getString("data_order_id");
            mAnimation = savedInstanceState.getString("intent_animation");
            mSchemeData = savedInstanceState.getString("data");
            mCallbackUrl = savedInstanceState.getString("call_back_url");
            mBKCompletionListenerId = savedInstanceState.getInt("bkcompletionListener_id");
            // The wallet token is pushed back into the config store only when a non-empty one was
            // saved. The pre tag is always restored.
            if (!TextUtils.isEmpty(savedInstanceState.getString("uus_token"))) {
                BKJFWalletConfigStore.getInstance(this).refreshWalletToken(savedInstanceState.getString("uus_token"));
            }
            BKJFWalletConfigStore.getInstance(this).setPreTag(savedInstanceState.getBoolean("pre_tag"));
        }
        super.onCreate(savedInstanceState);

        // Registers the local broadcast receiver before any page loads, so payment and scheme
        // broadcasts are caught from the start.
        initReceiver();
        if (mObserver != null) {
            mObserver.onCreate();
        }
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        // The presenter reports back through this activity, which serves both as its view and as
        // its success/error callback.
        mPresenter = new BKWalletWebViewPresenter(new BKWalletWeakReferenceContext(this), this, this);
        // The delegate receives the callback URL and the listener id, which it needs when it
        // reports completion results.
        mSchemeDelegate = new BKWalletSchemeDelegate(new BKWalletWeakReferenceContext(this), mPresenter, this, mCallbackUrl, mBKCompletionListenerId);
        mSchemeDelegate.setBKSchemeViewCallback(this);

        // Must run after mSchemeDelegate is assigned, because the JS_CALL_APP_NATIVE handler
        // registered in initWebView captures the delegate reference.
        initWebView();

        mNetworkErrorView = findViewById(R.id.bkjf_wallet_common_unusual_rl);
        mHeaderView = findViewById(R.id.bkjf_wallet_common_header_ic);
        mTitleBackTV = findViewById(R.id.bkjf_wallet_common_title_back);
        mTitleCloseTV = findViewById(R.id.bkjf_wallet_common_title_close);
        mTitleIndependentCloseBtn = findViewById(R.id.bkjf_wallet_common_title_close_independent);
        // The independent close button finishes without calling sendCompletionResult, unlike the
        // title back and close buttons.
        mTitleIndependentCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleMidTV = findViewById(R.id.bkjf_wallet_common_title_mid);
        mWebProgressBar = findViewById(R.id.bkjf_wallet_common_pg);

        // Clears any tint on the back and close backgrounds so that later colors come only from
        // initNavSettings.
        mTitleBackTV.getBackground().clearColorFilter();
        mTitleCloseTV.getBackground().clearColorFilter();

        mNetworkErrorView.setOnClickListener(this);
        mTitleBackTV.setOnClickListener(this);
        mTitleCloseTV.setOnClickListener(this);

        // The error view and header are shown when there is no connection at start-up. Tapping the
        // error view retries in onClick.
        showNetWorkView(!BKJKWalletNetWorkUtil.isNetworkConnected(getApplicationContext()));
        initNavBar();
        // Starts the delegate's scheme flow with the launch or restored order id, URL and data.
        // Pages reach loadUrl through the IBKWalletWebView callbacks.
        mSchemeDelegate.checkSchemeUrl(mOrderId, mWebUrl, mSchemeData);
    }

    /**
     * Saves values under the same keys onCreate restores. Empty strings are skipped, so their
     * restored values come back as null. The token and pre tag are saved so a recreated process
     * can repopulate the config store.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", mWebView.getWebView().getUrl());
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
            outState.putString("current_photo_path", mCurrentPhotoPath);
        }
        if (!TextUtils.isEmpty(mOrderId)) {
            outState.putString("data_order_id", mOrderId);
        }
        if (!TextUtils.isEmpty(mAnimation)) {
            outState.putString("intent_animation", mAnimation);
        }
        if (!TextUtils.isEmpty(mSchemeData)) {
            outState.putString("data", mSchemeData);
        }
        if (!TextUtils.isEmpty(mCallbackUrl)) {
            outState.putString("call_back_url", mCallbackUrl);
        }
        outState.putInt("bkcompletionListener_id", mBKCompletionListenerId);
        if (!TextUtils.isEmpty(BKJFWalletConfigStore.getInstance(this).getWalletToken())) {
            outState.putString("uus_token", BKJFWalletConfigStore.getInstance(this).getWalletToken());
        }
        outState.putBoolean("pre_tag", BKJFWalletConfigStore.getInstance(this).isPreTag());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mObserver != null) {
            mObserver.onPause();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the native bar is hidden and the page intercepts back, the back key is consumed on
        // both down and up. The page's androidBack() runs only on ACTION_UP, so it fires once per
        // press, and onBackPressed is never reached.
        if (!isShowNativeNavBar && mBKWalletJSCallJava.isBackPressIntercept()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //监测到返回键 按下去的时候 让 JS 回调 我监测到了，你们 H5 页面自行处理返回时事件
                    mWebView.loadUrl("javascript:window.androidBack()");
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from initReceiver and deletes any downloaded temporary files
        // before the observer is told the activity is gone.
        super.onDestroy();
        BKWalletWebSettings.clearSettings(mWebView);
        BKJFWalletBusinessUtils.clearSourceInfo(this);
        if (mBKWalletReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBKWalletReceiver);
        }
        if (!mDownloadFilePath.isEmpty()) {
            FileUtils.deleteFiles(mDownloadFilePath);
        }
        if (mObserver != null) {
            mObserver.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mObserver != null) {
            mObserver.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The no-status WeChat query runs on the first resume after actionCashierPayTradeNo.
        if (isCallWX && !isWxCallBack) {
            queryWechatGoBackResult();
        }
        // The flags are flipped before aliPayCallBack, so a later resume does not repeat the
        // callback unless startAliPay arms it again.
        if (isCallAliPay && !isAliPayCallBack) {
            if (mPresenter != null) {
                isCallAliPay = false;
                isAliPayCallBack = true;
                mPresenter.aliPayCallBack();
            }
        }
        if (mSchemeDelegate != null) {
            mSchemeDelegate.onActivityResume();
        }
        if (mObserver != null) {
            mObserver.onResume();
        }
    }

    /**
     * Every activity result is forwarded to both the chrome client and the scheme delegate, and
     * each gets the same request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mWebChromeClient.onActivityResult(requestCode, resultCode, intent);
        mSchemeDelegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // While the page intercepts back, this returns without acting; the page was already
        // notified by dispatchKeyEvent.
        if (!isShowNativeNavBar && mBKWalletJSCallJava.isBackPressIntercept()) {
            return;
        }
        // Web history is unwound first. Only when there is none left is result "0" reported and
        // the activity closed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            mSchemeDelegate.sendCompletionResult("0", null);
            super.onBackPressed();
        }
    }

    /**
     * Listens through LocalBroadcastManager for three action strings, so only broadcasts sent
     * inside this process reach the receiver. This activity is set as the receiver's listener.
     */
    private void initReceiver() {
        IntentFilter walletFilter = new IntentFilter();
        walletFilter.addAction("com.ke.common.wxpay.broadcast");
        walletFilter.addAction("com.bkwallet.scheme.broadcast");
        walletFilter.addAction("com.bkwallet.launchminiprogram.broadcast");
        mBKWalletReceiver = new BKWalletReceiver();
        mBKWalletReceiver.setBKWalletReceiverListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(mBKWalletReceiver, walletFilter);
    }

    private void initWebView() {
        // A failure anywhere in this setup is logged and swallowed, so whatever was built before
        // the failing step stays in place.
        try {
            mWebView = findViewById(R.id.apollo_app_webview);
            BKWalletWebSettings.buildWalletWebView(mWebView);
            mBKWalletJSCallJava = new BKWalletJSCallJava(new BKWalletWeakReferenceContext(this));
            // The page reaches mBKWalletJSCallJava under the JavaScript name bkjfBridgeHandler.
            mWebView.addJavascriptInterface(mBKWalletJSCallJava, "bkjfBridgeHandler");
            BKWalletWebSettings.buildWalletWebSettings(this, mWebView.getSettings());
            mWebChromeClient = new BKJFWalletWebChromeClient(new BKWalletWeakReferenceContext(this), mWebView.getWebView(), mIsFirstLoading, mCurrentPhotoPath, this);
            mWebView.setWebChromeClient(mWebChromeClient);
            mWebChromeClient.clearOpenFile();
            BKJFWalletWebViewClient bkwalletWebViewClient = new BKJFWalletWebViewClient(mWebView.getWebView(), mIsFirstLoading, this, this, mBKWalletJSCallJava);
            mWebView.setWebViewClient(bkwalletWebViewClient);

            mHandlers.clear();
            mHandlers.add("JS_CALL_APP_NATIVE");
            // Registers JS_CALL_APP_NATIVE with a handler that passes page calls to the scheme
            // delegate.
            mWebView.registerHandlers(mHandlers, new BKJFWalletJSHander("JS_CALL_APP_NATIVE", mSchemeDelegate));
        } catch (Exception e) {
            BKJFWalletLog.d(">>>>>>>>>>>>>>> onInitWebView 异常");
            e.printStackTrace();
        }
    }

    @Override
    public void setTitleText(String titleText) {
        // A null or empty title clears the text instead of showing "null".
        mTitleMidTV.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
    }

    @Override
    public void showTitleClose(boolean isShowTitleClose) {
        mTitleCloseTV.setVisibility(isShowTitleClose ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTitleProgressBar(boolean isShowProgressBar, int newProgress) {
        // Only a value of exactly 100 hides the bar. For example, 40 shows the bar at 40%, and 100
        // hides it and sets mIsFirstLoading.
        if (newProgress == 100) {
            mIsFirstLoading = true;
            mWebProgressBar.setVisibility(View.GONE);
        } else {
            mWebProgressBar.setVisibility(View.VISIBLE);
            mWebProgressBar.setProgress(newProgress);
        }
    }

    private void showNetWorkView(boolean isShoNetWorkView) {
        // The header is shown together with the error view so the back and close controls stay
        // reachable while offline.
        mHeaderView.setVisibility(isShoNetWorkView ? View.VISIBLE : View.GONE);
        mNetworkErrorView.setVisibility(isShoNetWorkView ? View.VISIBLE : View.GONE);
    }

    private void loadErrorUrl() {
        // The built-in 404 HTML is posted to the UI thread, while the result code "-3", the toast
        // and finish() run straight away on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadData(getString(R.string.bkjf_wallet_error_404), "text/html; charset=UTF-8", null);
                }
            }
        });
        mSchemeDelegate.sendCompletionResult("-3", null);
        BKJFWalletToast.showToast("链接不存在");
        BKWalletWebViewActivity.this.finish();
    }

    /**
     * 结束当前 Activity
     */
    public void finish() {
        // Calls super.finish first and then overrides the exit transition with the same animations
        // used at launch, but only for the "PRESENT" animation type.
        super.finish();
        if (!TextUtils.isEmpty(mAnimation)) {
            if (mAnimation.equals("PRESENT")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    BKWalletWebViewActivity.this.overridePendingTransition(R.anim.bkwallet_anim_bottom_in, R.anim.bkwallet_anim_top_out);
                }
            }
        }
    }

    private void queryWechatGoBackResult() {
        // Disarms the WeChat flags before building the payload so that a later onResume does not
        // repeat this query.
        isCallWX = false;
        isWxCallBack = true;
        // Builds
        // {"action":"WX_PAY_RESULT","buParameters":{"wxPayStatus":"WX_PAY_NOSTATUS","tradeNo":mTradeNo}}
        // and sends it to the page's APP_NATIVE_CALL_JS handler.
        Map<String, Object> map = new HashMap<>();
        map.put("action", "WX_PAY_RESULT");
        Map<String, Object> buParameters = new HashMap<>();
        buParameters.put("wxPayStatus", "WX_PAY_NOSTATUS");
        buParameters.put("tradeNo", mTradeNo);
        map.put("buParameters", buParameters);
        String json = BKJFWalletConvert.toJson(map);
        mWebView.callHandler(this, "APP_NATIVE_CALL_JS", json, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the error view reloads only when the network is back. Otherwise it shows a toast
        // and leaves the view as it is.
        if (id == R.id.bkjf_wallet_common_unusual_rl) {
            if (BKJKWalletNetWorkUtil.isNetworkConnected(getApplicationContext())) {
                showLoading();
                mWebView.reload();
            } else {
                BKJFWalletToast.showToast(getString(R.string.bkjf_wallet_common_network_error), false);
            }
        } else if (id == R.id.bkjf_wallet_common_title_back) {
            // With the native bar shown, the button goes through onBackPressed, so web history is
            // unwound first. Otherwise it reports "0" and closes at once.
            if (isShowNativeNavBar) {
                //显示导航栏的时候，让系统回去处理。
                onBackPressed();
            } else {
                mSchemeDelegate.sendCompletionResult("0", null);
                BKWalletWebViewActivity.this.finish();
            }
        } else if (id == R.id.bkjf_wallet_common_title_close) {
            // The title close button reports "1" rather than the "0" used by back.
            mSchemeDelegate.sendCompletionResult("1", null);
            BKWalletWebViewActivity.this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the permission utility singleton, which resolves the
        // callbacks passed to checkPermissions, such as the one in openPDF.
        BKJFWalletPermissionUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 服务端返回schemeUrl
     */
    @Override
    public void getSchemeUrl(String result) {
        // Stores the scheme returned by the server. schemeSynFinish checks it, and doWalletScheme
        // uses it.
        mWalletScheme = result;
    }

    @Override
    public void wxPayReceiverResult(int wxPayResult) {
        wxPayResult(wxPayResult);
    }

    /**
     * 微信支付结果通知h5
     */
    public void wxPayResult(int payCode) {
        // The payload has the same shape as queryWechatGoBackResult, except that wxPayStatus comes
        // from getWxStatus mapping the broadcast code.
        String wxStatus = BKJFWalletBusinessUtils.getWxStatus(payCode);
        Map<String, Object> map = new HashMap<>();
        map.put("action", "WX_PAY_RESULT");
        Map<String, Object> buParameters = new HashMap<>();
        buParameters.put("wxPayStatus", wxStatus);
        buParameters.put("tradeNo", mTradeNo);
        map.put("buParameters", buParameters);
        String json = BKJFWalletConvert.toJson(map);
        mWebView.callHandler(this, "APP_NATIVE_CALL_JS", json, null);
    }

    /**
     * 微信小程序回调
     */
    @Override
    public void wxLaunchMiniProgramResult(Map<String, Object> result) {
        if (mWebView != null) {
            // errCode defaults to -1. A missing or non-Integer value throws inside the try,
            // leaving -1. Only 0 gives SUCCESS; 0 → "SUCCESS" and -1 → "FAILURE". The full result
            // map goes to the page either way.
            int code = -1;
            try {
                code = (Integer) result.get("errCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isSuccess = false;
            if (code == 0) {
                isSuccess = true;
            }
            mWebView.callHandler(this, "APP_NATIVE_CALL_JS", BKWalletBusiness.callMiniProgramResult(isSuccess ? "SUCCESS" : "FAILURE", result), null);
        }
    }

    @Override
    public void showTokenInvalid() {
        // Clears the stored config before showing a dialog that cannot be cancelled. Its single
        // button reports "-4" and closes the activity.
        BKJFWalletConfigStore.getInstance(this).clear();
        BKJFWalletCommonDialogBuilder.getInstance(this)
                .withTitleText(BKJFWalletResourceUtils.getString(R.string.bkjf_wallet_common_network_time))
                .isCancelable(false)
                .withSingleCompileBtnText(BKJFWalletResourceUtils.getString(R.string.bkjf_wallet_common_i_know))
                .setSingleCompileBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BKJFWalletCommonDialogBuilder.getInstance(BKWalletWebViewActivity.this).dismiss();
                        mSchemeDelegate.sendCompletionResult("-4", null);
                        BKWalletWebViewActivity.this.finish();
                    }
                }).show();
    }

    @Override
    public void openPDF(String pdfUrl) {
        // The PDF screen opens only after the storage permissions are granted, with an empty
        // title. A denial does nothing.
        BKJFWalletPermissionUtils.getInstance().checkPermissions(this, permissionSdCard, new BKJFWalletPermissionUtils.IPermissionsResult() {
            @Override
            public void grantPermissons() {
                Intent intent = new Intent(BKWalletWebViewActivity.this, BKWalletPDFViewActivity.class);
                intent.putExtra("h5_open_pdf_url", pdfUrl);
                intent.putExtra("h5_open_pdf_title", "");
                startActivity(intent);
            }

            @Override
            public void forbitPermissons() {

            }
        });
    }

    @Override
    public void dismissLoadingView() {
        dismissLoading();
    }

    @Override
    public void actionSetNavBar(BKJFNavBarInfo navBarInfo) {
        // A null info changes nothing. Showing the bar also moves the WebView below the header,
        // while hiding it only clears the flag and hides the header and close views.
        if (navBarInfo == null) {
            return;
        }
        if (navBarInfo.isShow) {
            showHeaderBelow();
            isShowNativeNavBar = true;
        } else {
            isShowNativeNavBar = false;
        }
        mHeaderView.setVisibility(navBarInfo.isShow ? View.VISIBLE : View.GONE);
        mTitleCloseTV.setVisibility(navBarInfo.isShow ? View.VISIBLE : View.GONE);
        // Colors are applied each time the nav bar is set, even when it is hidden.
        initNavSettings(navBarInfo.navSettings);
    }

    @Override
    public void actionCashierPayTradeNo(String tradeNo) {
        // Arms the WeChat query so the next onResume asks the page with a no-status result for
        // this trade number.
        mTradeNo = tradeNo;
        isCallWX = true;
        isWxCallBack = false;
    }

    @Override
    public void schemeSynFinish() {
        BKJFWalletLog.d(">>>>>>>>>>>>>>>>>>> 同步完成");
        // Without a scheme from the server there is nothing to sync. A cached config URL skips the
        // network fetch, and doWalletScheme caches a fetched one with code 200 under the same key.
        if (TextUtils.isEmpty(mWalletScheme)) {
            return;
        }
        // Reads the cached scheme response from the wallet_config_sp store. An empty value falls
        // through to the network request.
        String walletSchemeUrl = (String) BKJFWalletSPUtils.get("wallet_config_sp", context, "wallet_config_url", "");
        if (TextUtils.isEmpty(walletSchemeUrl)) {
            // The response arrives in onSuccess or onError with action GETWALLETSCHEME.
            mPresenter.getWalletSchemeUrl();
        } else {
            doWalletScheme(walletSchemeUrl);
        }
    }

    @Override
    public void onSuccess(Object data, Object action) {
        if (action != null) {
            // Actions are compared by reference against the BKWalletAction constants. Any other
            // action is ignored.
            if (action == BKWalletAction.GETWALLETSCHEME) {
                String result = (String) data;
                // The result is cached by doWalletScheme only when its code is 200, so the next
                // schemeSynFinish can skip the request.
                doWalletScheme(result);
            } else if (action == BKWalletAction.DOWNLOADPIC) {
                // For a downloaded picture, loading is dismissed before the file is handed to the
                // delegate to be saved.
                dismissLoading();
                File file = (File) data;
                mSchemeDelegate.savePicToPhoto(file);
                BKJFWalletLog.d("图片更新成功");
            }
        }
    }

    @Override
    public void onCompleted(Object basePresenter) {
    }

    @Override
    public void onError(Object action, int errCode, String errMsg, String errDetail) {
        if (action != null) {
            if (action == BKWalletAction.GETWALLETSCHEME) {
                mSchemeDelegate.sendCompletionResult("0", null);
                if (BKJFWalletConfigStore.getInstance(this).isTokenInvalid(errCode)) {
                    showTokenInvalid();
                } else {
                    showNetWorkView(true);
                }
            }
        }
    }

    /**
     * 处理获取到的钱包Scheme结果
     */
    public void doWalletScheme(String result) {
        // Parses the JSON and reads "code" as a string. A null map or an empty code reports "0"
        // and closes.
        Map<String, Object> stringObjectMap = BKJFWalletJsonToMap.jsonToMap(result);
        if (stringObjectMap == null || TextUtils.isEmpty((String) stringObjectMap.get("code"))) {
            mSchemeDelegate.sendCompletionResult("0", null);
            finish();
        } else {
            // The token-invalid check comes before the 200 check. For example, "200" caches the
            // raw JSON under wallet_config_url and runs checkSchemeUrl with mWalletScheme, while
            // any other valid code shows the error view.
            int code = Integer.parseInt((String) stringObjectMap.get("code"));
            if (BKJFWalletConfigStore.getInstance(this).isTokenInvalid(code)) {
                showTokenInvalid();
            } else if (code == 200) {
                BKJFWalletSPUtils.put("wallet_config_sp", this, "wallet_config_url", result);
                mSchemeDelegate.checkSchemeUrl(mOrderId, mWalletScheme, mSchemeData);
            } else {
                showNetWorkView(true);
            }
        }
    }

    private void showHeaderBelow() {
        RelativeLayout.LayoutParams mParam;
        // The WebView gets fresh RelativeLayout params that fill the parent below the header,
        // replacing any params it had before.
        mParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //默认放在头部下面
        mParam.addRule(RelativeLayout.BELOW, R.id.bkjf_wallet_common_header_ic);
        mWebView.setLayoutParams(mParam);
    }

    /**
     * 页面已经加载完成。
     */
    @Override
    public void loadFinish() {

        // The appear event is attempted only on the first load. firstIn is cleared even when the
        // WebView is not attached or the API is below KitKat, so a skipped notice is not retried.
        if (firstIn) {
            //如果是第一次进入这个页面
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                boolean bo = mWebView != null && mWebView.isAttachedToWindow();
                if (bo) {
                    //系统版本的大于4.4的，且WebView都加载完成了。 此时通知 关于页面出现的通知。
                    WebViewUtil.notifyWeb(mWebView, H5_VIEW_WILL_APPEAR);
                }
            }
            firstIn = false;
        }
    }

    @Override
    public void loadUrl(String url) {
        // Any URL beginning with "http", which includes https, is loaded. Anything else, empty
        // included, goes to loadErrorUrl, which reports "-3" and closes.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (mWebView != null) {
                String sourceInfo = BKJFWalletBusinessUtils.getSourceInfo(BKWalletWebViewActivity.this);
                // When source info is stored, it is appended as a query parameter. For example, a
                // URL with query x=1 becomes x=1&sourceInfo=<value>, encoded by Uri.Builder.
                if (sourceInfo != null && !BKWalletStringUtils.isEmpty(sourceInfo)) {
                    Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                    uriBuilder.appendQueryParameter("sourceInfo", sourceInfo);
                    url = uriBuilder.build().toString();
                    mWebView.loadUrl(url);
                } else {
                    mWebView.loadUrl(url);
                }
            }
        } else {
            loadErrorUrl();
        }
    }

    @Override
    public void startAliPay() {
        // Arms the Alipay callback for the next onResume.
        isCallAliPay = true;
        isAliPayCallBack = false;
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Dark status bar content is the default until initNavStatusSettings overrides it from the
        // nav settings.
        BKJFStatusBarUtil.setStatusBarDarkTheme(this, true);
    }

    @Override
    public void initNavSettings(BKWalletNavSettings navSettings) {
        if (navSettings == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(navSettings.navBgColor)) {
                mHeaderView.setBackgroundColor(Color.parseColor(navSettings.navBgColor));
            }
            if (!TextUtils.isEmpty(navSettings.navBarItemColor)) {
                mTitleBackTV.getBackground().setColorFilter(Color.parseColor(navSettings.navBarItemColor), PorterDuff.Mode.SRC_ATOP);
                mTitleCloseTV.getBackground().setColorFilter(Color.parseColor(navSettings.navBarItemColor), PorterDuff.Mode.SRC_ATOP);
            }
            if (!TextUtils.isEmpty(navSettings.navBarItemTitleColor)) {
                mTitleMidTV.setTextColor(Color.parseColor(navSettings.navBarItemTitleColor));
            }
            initNavStatusSettings(navSettings.navBgColor, navSettings.isWhiteContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNavStatusSettings(String navBgColor, boolean isWhiteContent) {
        // An empty, null or malformed navBgColor throws inside this try, so the status bar color
        // stays unchanged, but the dark theme below is still set.
        try {
            BKJFStatusBarUtil.setStatusBarColor(this, Color.parseColor(navBgColor));
        } catch (Exception e) {
            BKJFWalletLog.e(e.toString());
        }
        // isWhiteContent true gives light status bar content (dark theme false), and false gives
        // dark content.
        BKJFStatusBarUtil.setStatusBarDarkTheme(this, !isWhiteContent);
    }

    private void initNavBar() {
        // The nav type and close type come from the wallet_config_sp store. An absent key reads as
        // "".
        String navType = (String) BKJFWalletSPUtils.get("wallet_config_sp", this,
                "wallet_nav_type", "");
        String navCloseType = (String) BKJFWalletSPUtils.get("wallet_config_sp", this,
                "wallet_nav_close_type", "");
        // INIT_LOADING and WALLET show the header without moving the WebView below it. NORMAL also
        // calls showHeaderBelow. Any other type leaves the header as it is and still places the
        // WebView below it.
        if ("INIT_LOADING".equals(navType) ||
                "WALLET".equals(navType)) {
            isShowNativeNavBar = true;
            mHeaderView.setVisibility(View.VISIBLE);
            mTitleCloseTV.setVisibility(View.GONE);
            mTitleMidTV.setText(getString(R.string.bkjf_wallet_common_loading));
            // The close type is resolved in order. A stored "CLOSE" swaps the back button for the
            // independent close. An empty stored value falls back to navCloseType in the scheme
            // data JSON. Any other value hides the independent close.
            if ("CLOSE".equals(navCloseType)) {
                mTitleIndependentCloseBtn.setVisibility(View.VISIBLE);
                mTitleBackTV.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(navCloseType)) {
                BKWalletSchemeData schemeData = BKJFWalletConvert.fromJson(mSchemeData, BKWalletSchemeData.class);
                if (schemeData != null && "CLOSE".equals(schemeData.navCloseType)) {
                    mTitleIndependentCloseBtn.setVisibility(View.VISIBLE);
                    mTitleBackTV.setVisibility(View.GONE);
                } else {
                    mTitleIndependentCloseBtn.setVisibility(View.GONE);
                }
            } else {
                mTitleIndependentCloseBtn.setVisibility(View.GONE);
            }
        } else if ("NORMAL".equals(navType)) {
            isShowNativeNavBar = true;
            showHeaderBelow();
            mHeaderView.setVisibility(View.VISIBLE);
            mTitleCloseTV.setVisibility(View.GONE);
            mTitleMidTV.setText(getString(R.string.bkjf_wallet_common_loading));
            if ("CLOSE".equals(navCloseType)) {
                mTitleIndependentCloseBtn.setVisibility(View.VISIBLE);
                mTitleBackTV.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(navCloseType)) {
                BKWalletSchemeData schemeData = BKJFWalletConvert.fromJson(mSchemeData, BKWalletSchemeData.class);
                if (schemeData != null && "CLOSE".equals(schemeData.navCloseType)) {
                    mTitleIndependentCloseBtn.setVisibility(View.VISIBLE);
                    mTitleBackTV.setVisibility(View.GONE);
                } else {
                    mTitleIndependentCloseBtn.setVisibility(View.GONE);
                }
            } else {
                mTitleIndependentCloseBtn.setVisibility(View.GONE);
            }
        } else {
            showHeaderBelow();
        }
    }

    @Override
    public void appear(int scene) {

        boolean reappearing = true;
        // Only scene 3 leaves reappearing true, so it is the one case that skips the generic appear
        // notice below. Scene 1 sets firstIn back to true, so it sends nothing here and leaves the
        // appear notice to loadFinish. Scene 2 and any unknown scene fall through to the shared
        // H5_VIEW_WILL_APPEAR notice.
        switch (scene) {
            case 1:
                firstIn = true;
                reappearing = false;
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean attached = mWebView != null && mWebView.isAttachedToWindow();
                    if (attached) {
                        WebViewUtil.notifyWeb(mWebView, H5_FORGROUND);
                    }
                }
                reappearing = false;
                break;
            // Scene 3 sends the foreground event and then the reappear event, back to back, only
            // when the WebView is attached on KitKat or later.
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean attached = mWebView != null && mWebView.isAttachedToWindow();
                    if (attached) {
                        WebViewUtil.notifyWeb(mWebView, H5_FORGROUND);
                        WebViewUtil.notifyWeb(mWebView, H5_WILL_REAPPEAR_FROM_BACKGROUND);
                    }
                }
                break;
            default:
                reappearing = false;
                break;
        }
        // 除从后台重新出现外，非首次进入时通知页面出现
        if (!firstIn) {
            // With reappearing false and firstIn false, scenes 2 and unknown scenes send the
            // shared appear event after any scene-specific event.
            if (!reappearing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean attached = mWebView != null && mWebView.isAttachedToWindow();
                    if (attached) {
                        WebViewUtil.notifyWeb(mWebView, H5_VIEW_WILL_APPEAR);
                    }
                }
            }
        }
    }

    @Override
    public void disAppear(int scene) {
        // Scene 4 sends the disappear event and then the background event. Scene 5 sends only the
        // background event. Unlike appear, these calls check only that mWebView is non-null, with
        // no attach or API level check.
        switch (scene) {
            case 4:
                if (mWebView != null) {
                    WebViewUtil.notifyWeb(mWebView, H5_VIEW_WILL_DISAPPEAR);
                    WebViewUtil.notifyWeb(mWebView, H5_BACKGROUND);
                }
                break;
            case 5:
                if (mWebView != null) {
                    WebViewUtil.notifyWeb(mWebView, H5_BACKGROUND);
                }
                break;
            default:
                break;
        }
    }
}
