/*
 * WebView that hosts the verification page and connects it to native code. initWithParam stores
 * the page address, scene id, endpoint, color, identity map and callback, and start then loads the
 * address. Load events from the WebViewClient and WebChromeClient, and messages the page sends
 * through the JavaScript object HybridBridgeLJ, are posted to mHandler and then delivered to the
 * LJVerificationViewCallback. The page pulls its setup as JSON through getStaticData and reports
 * its outcome through actionWithUrlInNative, as a token, a close or an error code.
 */
package com.cydetec.sdk.verification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeView extends WebView {

    private static final String SCHEME = "sampleapp";
    private String mUrl;
    private LJVerificationViewCallback mCallback;
    private String mSceneId;
    /**
     * Bound to the looper of the thread that builds the view. All callback calls are posted
     * through it so they run there, not on the JavaScript bridge thread.
     */
    private Handler mHandler = new Handler();
    private String mEndpoint;
    private String mBgColor;
    /**
     * Optional; sent to the page as identity only when non-empty.
     */
    private HashMap<String, Object> mExtraParamMap;

    /**
     * Sets the static LogUtil flag, so it affects every instance and the whole package.
     */
    public void logEnable(boolean enable) {
        LogUtil.logEnable(enable);
    }

    /**
     * initWithParam overwrites this, and the page sees the value only when it next calls
     * getStaticData.
     */
    public void setExtraParam(HashMap<String, Object> extraParamMap) {
        this.mExtraParamMap = extraParamMap;
    }

    public HashMap<String, Object> getExtraParam() {
        return this.mExtraParamMap;
    }

    public VerificationCodeView(Context context) {
        super(context);
        // Every constructor calls init, so the clients and the bridge are installed however the
        // view is created.
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Transparent, so nothing is painted behind the page until it draws its own background.
        setBackgroundColor(Color.TRANSPARENT);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                LogUtil.d("onProgressChanged:" + newProgress);
                // mCallback is checked when the event fires; progress events that arrive before
                // initWithParam are dropped, not queued.
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.webViewLoadProgress(newProgress);
                        }
                    });
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished:" + url);
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.loadSuccess();
                        }
                    });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.e("onPageStarted:" + url);
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.loadStart();
                        }
                    });
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // -1 is reported when the code cannot be read; the SDK_INT check keeps
                // getErrorCode from being called below API 23.
                int errorCode = -1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    errorCode = error.getErrorCode();
                }
                LogUtil.e("onReceivedError:" + errorCode);
                notifyError(errorCode);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads every navigation in this same view; returning true tells WebView that the
                // load has been handled.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtil.e("onReceivedError:" + errorCode);
                notifyError(errorCode);
            }


        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = this.getSettings();
            // Lets the page load mixed http and https content under compatibility rules; the
            // setting exists only from API 21 on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setJs();
    }

    /**
     * mCallback is checked before posting and again when the runnable runs, so a callback replaced
     * in between is not called.
     */
    private void notifyError(final int errorCode) {
        if (mCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        mCallback.loadFailed(errorCode);
                    }
                }
            });
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setJs() {
        WebSettings webSettings = getSettings();
        String ua = webSettings.getUserAgentString();
        // Appends a suffix to the default user agent, e.g. "Mozilla/5.0 ..." becomes "Mozilla/5.0
        // .../Sample/sampleapp".
        webSettings.setUserAgentString(ua + "/Sample/" + SCHEME);
        webSettings.setJavaScriptEnabled(true);
        // Registered before any load, because pages see objects added with addJavascriptInterface
        // only after the next load.
        addJavascriptInterface(new HybridBridgeLJ(new JsBridgeCallBack() {
            @Override
            public String getStaticData() {
                LogUtil.e("getStaticData id: " + mSceneId);
                JSONObject param = new JSONObject();
                try {
                    param.put("scene_id", mSceneId);
                    param.put("endpoint", Uri.encode(mEndpoint));
                    param.put("bg_color", mBgColor);
                    if (mExtraParamMap != null && mExtraParamMap.size() > 0) {
                        JSONObject identityJob = new JSONObject();
                        for (String key : mExtraParamMap.keySet()) {
                            identityJob.put(key, mExtraParamMap.get(key));
                        }
                        param.put("identity", identityJob.toString());
                    }
                } catch (JSONException e) {
                    // A JSON failure is only printed; the fields added before it are still
                    // returned.
                    e.printStackTrace();
                }
                String ret = param.toString();
                LogUtil.d("VerificationView", "====>VerificationView_agetStaticData:" + ret);
                return ret;
            }

            @Override
            public void actionWithUrlInNative(String value) {
                LogUtil.d("VerificationView", "====>VerificationView_actionWithUrlInNative:" + value);
                try {
                    JSONObject json = new JSONObject(value);
                    String type = json.getString(Constant.KEY_TYPE);
                    if (TextUtils.equals(type, Constant.TYPE_PASSINGPARAMETERS)) {
                        final String token = json.getString(Constant.KEY_VERIFICATIONCODE);
                        // The runnable posts a second one, so the token reaches the callback two
                        // message-queue turns later.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mCallback != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mCallback != null) {
                                                mCallback.verificationCode(token);
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    } else if (TextUtils.equals(type, Constant.TYPE_USERACTION)) {
                        int isClose = json.getInt(Constant.KEY_CLOSEPAGE);
                        if (isClose == 1) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCallback != null) {
                                        mCallback.userCloseAction();
                                    }
                                }
                            });
                        }
                    } else if (TextUtils.equals(type, Constant.TYPE_PARAMETERERROR)) {
                        notifyError(Constant.ERROR_CODE_PARAMETERERROR);
                    } else {
                        notifyError(Constant.ERROR_CODE_UNKNOW);
                    }
                } catch (Exception e) {
                    LogUtil.e("JSONException, parse json error:" + e.getMessage());
                    notifyError(Constant.ERROR_CODE_UNKNOW);
                }
            }
        }), "HybridBridgeLJ");
    }

    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)
                    && (msg.contains("Failed to load WebView provider: No WebView installed")
                    || msg.contains("android.content.res.Resources$NotFoundException:failed to redirect ResourcesImpl")
                    || msg.contains("android.content.pm.PackageManager$NameNotFoundException")
                    || msg.contains("java.lang.RuntimeException: Cannot load WebView"))) {
                LogUtil.e("VerificationView", "setOverScrollMode:" + msg);
            } else {
                throw e;
            }
        }
    }


    public void start() {
        // Load failures are logged instead of propagating to the caller.
        try {
            loadUrl(mUrl);
            LogUtil.d("VerificationView", "====>VerificationView_start:" + mUrl);
            LogUtil.d("UA: " + this.getSettings().getUserAgentString());
        } catch (Throwable e) {
            LogUtil.e("WebView load errorMsg: " + e.getMessage());
        }
    }

    @Deprecated
    public void initWithParam(String url, String sceneId, String endPoint, String bgColor, LJVerificationViewCallback callback) {
        // Delegates with no identity map.
        initWithParam(url, sceneId, endPoint, bgColor, null, callback);
    }

    /**
     * Only stores the values; nothing loads until start. getStaticData reads these fields when the
     * page asks for them, so a later call here changes what the page receives.
     */
    public void initWithParam(String url, String sceneId, String endPoint, String bgColor, HashMap<String, Object> extraParamMap, LJVerificationViewCallback callback) {
        mSceneId = sceneId;
        mCallback = callback;
        mUrl = url;
        mEndpoint = endPoint;
        mBgColor = bgColor;
        mExtraParamMap = extraParamMap;
    }
}
