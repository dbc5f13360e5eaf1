/*
 * Exposes methods that page JavaScript in a WebView can call, and forwards each call to native
 * callbacks. One host callback is fixed by the constructor. Two further inner callbacks are
 * attached later by package code, and each dispatch checks which of them are present. WebView runs
 * @JavascriptInterface methods off the main thread, so nearly every method moves its work to the
 * main thread through runOnUiThread before it touches a callback. Token-guarded methods first ask
 * AuthorityManager to check the token, and report deny or expire through the inner authority
 * callback. Share data is stored in mBaseShareEntity by the share-config calls and read later when
 * a share is triggered.
 */
package com.cydetec.common.browser;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cydetec.common.browser.authority.AuthorityManager;
import com.cydetec.common.browser.model.BaseRightButtonBean;
import com.cydetec.common.browser.model.BaseShareEntity;
import com.cydetec.common.browser.util.DataParseUtil;
import com.cydetec.common.browser.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5对外暴露接口类.
 */
public class HybridBridge {
    /**
     * Public name for this bridge, kept with the class so the code that registers the object and
     * the page script can agree on one constant.
     */
    public static final String JS_BRIDGE_NAME = "HybridBridgeLJ";
    private static final String TAG = "HybridBridge";
    /**
     * Page-side function name sent with every success, deny and expire report, so the native side
     * knows which script function should receive the answer.
     */
    private static final String H5_CALLBACK_FUNCTION_NAME = "bridgeCallBack";
    /**
     * Exactly one of this field and mBaseJsBridgeCallBack is non-null, because each constructor
     * sets only its own field and rejects null. Every dispatch tries this field first.
     */
    private AbBaseJsBridgeCallBack mAbBaseJsBridgeCallBack;
    private BaseJsBridgeCallBack mBaseJsBridgeCallBack;
    /**
     * Stays null until setInnerCallback is called. While null, title, navigation-animation and
     * right-button requests from the page are dropped without a reply.
     */
    private InnerJsCallback mInnerJsCallback;
    /**
     * Stays null until setBaseJsCallback is called. While null, deny and expire results, copy and
     * image-save requests, and all success reports are skipped.
     */
    private InnerAuthorityJsBridgeCallBack mInnerAuthorityJsBridgeCallBack;
    /**
     * 客户端界面分享信息，可以为空
     */
    private BaseShareEntity mBaseShareEntity;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread no matter which
     * thread posts them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Constructor for hosts built on AbBaseJsBridgeCallBack. Null is rejected, so later dispatches
     * always have a target, and mBaseJsBridgeCallBack stays null.
     */
    public HybridBridge(AbBaseJsBridgeCallBack abBaseJsBridgeCallBack) {
        if (abBaseJsBridgeCallBack == null) {
            throw new IllegalArgumentException("AbBaseJsBridgeCallBack must be not null!");
        } else {
            mAbBaseJsBridgeCallBack = abBaseJsBridgeCallBack;
        }
    }

    /**
     * Alternative constructor for hosts built on BaseJsBridgeCallBack. It also rejects null and
     * leaves mAbBaseJsBridgeCallBack null.
     */
    public HybridBridge(BaseJsBridgeCallBack jsCallback) {
        if (jsCallback == null) {
            throw new IllegalArgumentException("BaseJsBridgeCallBack must be not null!");
        } else {
            mBaseJsBridgeCallBack = jsCallback;
        }
    }

    /**
     * 自定义右侧按钮生成bean
     */
    private BaseRightButtonBean createRightButtonBean(String rightButtonData) {
        // Only the title-capable subtypes can build buttons. Any other callback type gives null,
        // and setRightButton then drops that entry.
        if (mAbBaseJsBridgeCallBack != null && mAbBaseJsBridgeCallBack instanceof AbWithTitleJsBridgeCallBack) {
            return ((AbWithTitleJsBridgeCallBack) mAbBaseJsBridgeCallBack).createRightButtonBean(rightButtonData);
        }
        if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof UsedJsBridgeCallBack) {
            return ((UsedJsBridgeCallBack) mBaseJsBridgeCallBack).createRightButtonBean(rightButtonData);
        }
        // Null here means "no button", not an error. Callers filter these results out.
        return null;
    }

    /**
     * On the main thread the runnable runs at once. On any other thread it is posted, so posted
     * work runs in the order the page made its calls.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Returns synchronously on the calling thread without moving to the main thread, because the
     * value must go back to the page as the return value.
     */
    @JavascriptInterface
    public String _getStaticData() {
        if (mAbBaseJsBridgeCallBack != null) {
            // The callback is asked once for the log and again for the return value, so
            // getStaticData runs twice per call.
            LogUtil.d(TAG, "getStaticData:" + mAbBaseJsBridgeCallBack.getStaticData());
            return mAbBaseJsBridgeCallBack.getStaticData();
        } else if (mBaseJsBridgeCallBack != null) {
            LogUtil.d(TAG, "getStaticData:" + mBaseJsBridgeCallBack.getStaticData());
            return mBaseJsBridgeCallBack.getStaticData();
        }
        // This fallback is reached only if neither callback is set, which the constructors
        // prevent.
        return "";
    }

    /**
     * Shares whatever entity was stored earlier by setShareConfig, setShareConfigWithString or
     * actionShareToken. The entity is null if none was stored, or after clearPublicEntity or an
     * empty setRightButton cleared it.
     */
    @JavascriptInterface
    public void actionShare() {
        LogUtil.d(TAG, "actionShare");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null) {
                    // The share data is read when the runnable runs, not when the page called, so
                    // a store that happens in between is the one that gets shared.
                    mAbBaseJsBridgeCallBack.actionShareInNative(getShareData());
                } else if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionShareInNative(getShareData());
                }
            }
        });
    }

    /**
     * Stores the parsed entity before the token check. The entity therefore stays stored even on
     * deny or expire, and a later actionShare will share it.
     */
    @JavascriptInterface
    public void actionShareToken(String publicEntity, final String token) {
        LogUtil.d(TAG, "actionShare");
        mBaseShareEntity = DataParseUtil.fromJson(publicEntity, BaseShareEntity.class);
        // The method name is passed as the operation, so AuthorityManager can decide per action.
        // Each result is wrapped in runOnUiThread, so it runs on the main thread whichever thread
        // reports it.
        AuthorityManager.getInstance().checkAuthority(token, "actionShareToken", new AuthorityManager.AuthorityCallBack() {
            @Override
            public void onAccept() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAbBaseJsBridgeCallBack != null) {
                            mAbBaseJsBridgeCallBack.actionShareInNative(getShareData());
                        } else if (mBaseJsBridgeCallBack != null) {
                            mBaseJsBridgeCallBack.actionShareInNative(getShareData());
                        }
                    }
                });
            }

            @Override
            public void onDeny() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            // Deny results name both the guarded method and the page callback, so
                            // the page can tell which request was refused.
                            mInnerAuthorityJsBridgeCallBack.onDeny("actionShareToken", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });
            }

            @Override
            public void onExpire() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            // Expire results are reported the same way as deny results but through
                            // onExpire, so the page can treat an expired token apart from a
                            // refusal.
                            mInnerAuthorityJsBridgeCallBack.onExpire("actionShareToken", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });
            }
        });
    }


    /**
     * Parses into a local entity and shares it directly. mBaseShareEntity is never touched, so
     * later actionShare calls are unaffected.
     */
    @JavascriptInterface
    public void actionShareWithString(String publicEntity) {
        LogUtil.d(TAG, "actionShareWithString: " + publicEntity);
        final BaseShareEntity sharePublicEntity = DataParseUtil.fromJson(publicEntity, BaseShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null) {
                    mAbBaseJsBridgeCallBack.actionShareInNative(sharePublicEntity);
                } else if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionShareInNative(sharePublicEntity);
                }
            }
        });
    }

    /**
     * Passes the URL to the native side without parsing or checking it.
     */
    @JavascriptInterface
    public void actionWithUrl(String url) {
        LogUtil.d(TAG, "actionWithUrl: " + url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null) {
                    mAbBaseJsBridgeCallBack.actionWithUrlInNative(url);
                } else if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionWithUrlInNative(url);
                }
            }
        });
    }

    /**
     * Token-guarded form of actionWithUrl. Only onAccept opens the URL, and deny or expire reach
     * the page only if the inner authority callback is set.
     */
    @JavascriptInterface
    public void actionWithUrlToken(String url, final String token) {
        LogUtil.d(TAG, "actionWithUrlToken: " + url);
        AuthorityManager.getInstance().checkAuthority(token, "actionWithUrlToken", new AuthorityManager.AuthorityCallBack() {
            @Override
            public void onAccept() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAbBaseJsBridgeCallBack != null) {
                            mAbBaseJsBridgeCallBack.actionWithUrlInNative(url);
                        } else if (mBaseJsBridgeCallBack != null) {
                            mBaseJsBridgeCallBack.actionWithUrlInNative(url);
                        }
                    }
                });
            }

            @Override
            public void onDeny() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            mInnerAuthorityJsBridgeCallBack.onDeny("actionWithUrlToken", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });

            }

            @Override
            public void onExpire() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            mInnerAuthorityJsBridgeCallBack.onExpire("actionWithUrlToken", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects a JSON object with actionUrl and functionName. optString gives "" for a missing key,
     * so {"actionUrl":"x"} calls the native side with ("x", "").
     */
    @JavascriptInterface
    public void callAndBack(final String json) {
        LogUtil.d(TAG, "callAndBack: " + json);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        mAbBaseJsBridgeCallBack.callAndBackInNative(jsonObject.optString("actionUrl"),
                                jsonObject.optString("functionName"));
                    } catch (JSONException e) {
                        // JSON that does not parse is only logged. The page gets no answer, and no
                        // native callback is called.
                        LogUtil.e(TAG, e.getMessage());
                    }

                } else if (mBaseJsBridgeCallBack != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        mBaseJsBridgeCallBack.callAndBackInNative(jsonObject.optString("actionUrl"),
                                jsonObject.optString("functionName"));
                    } catch (JSONException e) {
                        LogUtil.e(TAG, e.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Only the Ab callback type supports title-bar styling. With a BaseJsBridgeCallBack host this
     * call has no effect.
     */
    @JavascriptInterface
    public void changeTitleBarStyle(final String style) {
        LogUtil.d(TAG, "changeTitleBarStyle: " + style);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null) {
                    mAbBaseJsBridgeCallBack.changeTitleBarStyle(style);
                }
            }
        });
    }

    /**
     * Not exposed to the page. It lets the host drop stored share data, after which actionShare
     * passes null to the native side.
     */
    public void clearPublicEntity() {
        mBaseShareEntity = null;
    }

    @JavascriptInterface
    public void closeWeb(final String msg) {
        // Logged at error level, unlike the other calls, so page-requested closes stand out in
        // logs.
        LogUtil.e(TAG, "closeWeb: " + msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null) {
                    mAbBaseJsBridgeCallBack.closeWebInNative(msg);
                } else if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.closeWebInNative(msg);
                }
            }
        });
    }

    /**
     * The native copy reports back through NativeResultCallBack. Only success is passed on to the
     * page, and a failure sends nothing back.
     */
    @JavascriptInterface
    public void copyString(final String copyString) {
        LogUtil.d(TAG, "copyString: " + copyString);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.copyStringInNative(copyString, new NativeResultCallBack() {

                        @Override
                        public void onSuccess() {
                            // Runs whenever the native side reports success. The success is
                            // reported under the name "copyString" so the page can match it to its
                            // request.
                            mInnerAuthorityJsBridgeCallBack.onSuccess("copyString", H5_CALLBACK_FUNCTION_NAME);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        });

    }

    /**
     * 获取设置分享时传递的数据
     */
    public BaseShareEntity getShareData() {
        // Public getter, also read by the share runnables at the moment they run.
        return mBaseShareEntity;
    }

    /**
     * On accept, only the authority-capable callback subtypes are told. They receive the method
     * name and page function name rather than user data, and other callback types get nothing.
     */
    @JavascriptInterface
    public void getUserInfo(String token) {
        LogUtil.d(TAG, "getUserInfo");
        AuthorityManager.getInstance().checkAuthority(token, "getUserInfo", new AuthorityManager.AuthorityCallBack() {
            @Override
            public void onAccept() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The Ab callback is checked first. A host with the plain callback type
                        // falls through to the second branch.
                        if (mAbBaseJsBridgeCallBack != null && mAbBaseJsBridgeCallBack instanceof AbAuthorityJsBridgeCallBack) {
                            ((AbAuthorityJsBridgeCallBack) mAbBaseJsBridgeCallBack).onUserInfoObtained("getUserInfo", H5_CALLBACK_FUNCTION_NAME);
                        } else if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof AuthorityJsBridgeCallBack) {
                            ((AuthorityJsBridgeCallBack) mBaseJsBridgeCallBack).onUserInfoObtained("getUserInfo", H5_CALLBACK_FUNCTION_NAME);
                        }

                    }
                });
            }

            @Override
            public void onDeny() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            mInnerAuthorityJsBridgeCallBack.onDeny("getUserInfo", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });
            }

            @Override
            public void onExpire() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            mInnerAuthorityJsBridgeCallBack.onExpire("getUserInfo", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void log(String message) {
        // Only logs the page's message. Nothing is forwarded to native callbacks.
        LogUtil.d(TAG, "log: " + message);
    }

    /**
     * The isOpen string is passed through unparsed, so the inner callback decides how to read
     * values such as "true".
     */
    @JavascriptInterface
    public void openNaviAnimation(final String isOpen) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerJsCallback != null) {
                    mInnerJsCallback.openNaviAnimation(isOpen);
                }
            }
        });
    }

    /**
     * Hands the image data string to the native base64 saver. Success is reported under the name
     * "saveImage", and failure is not reported.
     */
    @JavascriptInterface
    public void saveImage(final String imageData) {
        LogUtil.d(TAG, "saveImageBase64: " + imageData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.saveImageBase64InNative(imageData, new NativeResultCallBack() {
                        @Override
                        public void onSuccess() {
                            mInnerAuthorityJsBridgeCallBack.onSuccess("saveImage", H5_CALLBACK_FUNCTION_NAME);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                }
            }
        });

    }

    /**
     * Same flow as saveImage, but with a URL. Success is reported as "saveImageUrl".
     */
    @JavascriptInterface
    public void saveImageUrl(final String imageUrl) {
        LogUtil.d(TAG, "saveImageUrl: " + imageUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.saveImageUrlInNative(imageUrl, new NativeResultCallBack() {
                        @Override
                        public void onSuccess() {
                            mInnerAuthorityJsBridgeCallBack.onSuccess("saveImageUrl", H5_CALLBACK_FUNCTION_NAME);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                }
            }
        });
    }

    /**
     * Older format: a JSON array of strings, each handed to createRightButtonBean. For
     * ["a","","b"], the empty entry is skipped and "a" and "b" each become a bean, if the callback
     * builds them.
     */
    @Deprecated
    @JavascriptInterface
    public void setRightButton(String rightButtonData) {
        LogUtil.d(TAG, "setRightButton: " + rightButtonData);
        List<BaseRightButtonBean> baseRightButtonBeans = null;
        // Deprecated 兼容老接口
        List<String> rightButtonList = DataParseUtil.fromJsonArray(rightButtonData, String[].class);
        if (rightButtonList != null) {
            for (String button : rightButtonList) {
                if (!TextUtils.isEmpty(button)) {
                    BaseRightButtonBean buttonBean = createRightButtonBean(button);
                    if (buttonBean != null) {
                        // The list is created lazily, so it stays null when no bean was built.
                        if (baseRightButtonBeans == null) {
                            baseRightButtonBeans = new ArrayList<>();
                        }
                        baseRightButtonBeans.add(buttonBean);
                    }
                }
            }
        }
        // No usable buttons also clears stored share data. For example, [] or input that parses to
        // null leaves actionShare with nothing to share.
        if (baseRightButtonBeans == null || baseRightButtonBeans.size() == 0) {
            mBaseShareEntity = null;
        }

        // Copied to a final local so the anonymous Runnable can capture it. It may be null, and
        // unlike setRightButton2 it is passed on even when null.
        final List<BaseRightButtonBean> listData = baseRightButtonBeans;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerJsCallback != null) {
                    mInnerJsCallback.setRightButtonInNative(listData);
                }
            }
        });
    }


    /**
     * Accepts either an array of button objects or a single button object. Empty input returns
     * early, with nothing posted and no reply.
     */
    @JavascriptInterface
    public void setRightButton2(final String rightButtonData) {
        LogUtil.d(TAG, "setRightButton2: " + rightButtonData);
        if (TextUtils.isEmpty(rightButtonData)) {
            return;
        }

        // Array parsing is tried first. A null result is taken to mean the input is not an array.
        List<BaseRightButtonBean> list = DataParseUtil.fromJsonArray(rightButtonData, BaseRightButtonBean[].class);
        if (list == null) {
            // 不是数组时按单个按钮解析
            BaseRightButtonBean data = DataParseUtil.fromJson(rightButtonData, BaseRightButtonBean.class);
            if (data != null) {
                list = new ArrayList<>();
                list.add(data);
            }
        }

        final List<BaseRightButtonBean> listData = list;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null list, meaning both parses failed, is dropped rather than passed to the
                // native side.
                if (mInnerJsCallback != null && listData != null) {
                    mInnerJsCallback.setRightButton2InNative(listData);
                }
            }
        });
    }

    /**
     * Empty data returns before the token check, so the page gets neither a deny nor an expire
     * report.
     */
    @JavascriptInterface
    public void setRightButtonToken(final String rightButtonData, String token) {
        LogUtil.d(TAG, "setRightButtonToken: " + rightButtonData);
        if (TextUtils.isEmpty(rightButtonData)) {
            return;
        }

        AuthorityManager.getInstance().checkAuthority(token, "setRightButtonToken", new AuthorityManager.AuthorityCallBack() {
            @Override
            public void onAccept() {
                // Parsing runs inside onAccept on the reporting thread. Only the array form is
                // accepted here, with no single-object fallback.
                final List<BaseRightButtonBean> listData = DataParseUtil.fromJsonArray(rightButtonData, BaseRightButtonBean[].class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This outer check holds whenever a constructor has completed. The buttons
                        // go to the inner authority callback, not to mInnerJsCallback.
                        if (mAbBaseJsBridgeCallBack != null || mBaseJsBridgeCallBack != null) {
                            if (mInnerAuthorityJsBridgeCallBack != null) {
                                // Unlike setRightButton2, this passes the parse result on even
                                // when it is null.
                                mInnerAuthorityJsBridgeCallBack.setRightButtonInNative(listData);
                            }
                        }
                    }
                });
            }

            @Override
            public void onDeny() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            mInnerAuthorityJsBridgeCallBack.onDeny("setRightButtonToken", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });

            }

            @Override
            public void onExpire() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInnerAuthorityJsBridgeCallBack != null) {
                            mInnerAuthorityJsBridgeCallBack.onExpire("setRightButtonToken", H5_CALLBACK_FUNCTION_NAME);
                        }
                    }
                });
            }
        });
    }

    /**
     * mInnerJsCallback wins when both inner callbacks are set. Only the authority path reports
     * success back to the page.
     */
    @JavascriptInterface
    public void setPageTitle(final String title) {
        LogUtil.d(TAG, "setPageTitle: " + title);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerJsCallback != null) {
                    mInnerJsCallback.setPageTitleInNative(title);
                } else if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.setPageTitleInNative(title, new NativeResultCallBack() {
                        @Override
                        public void onSuccess() {
                            // Reached only when mInnerJsCallback is null. A success reported here
                            // names "setPageTitle" for the page.
                            mInnerAuthorityJsBridgeCallBack.onSuccess("setPageTitle", H5_CALLBACK_FUNCTION_NAME);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Stores the parsed entity for later actionShare calls, and also passes the raw string to
     * title-capable callbacks. The store happens on the calling thread before the post.
     */
    @JavascriptInterface
    public void setShareConfig(final String shareConfig) {
        LogUtil.d(TAG, "setShareConfig: " + shareConfig);
        // If parsing gives null, the previously stored entity is overwritten with null.
        mBaseShareEntity = DataParseUtil.fromJson(shareConfig, BaseShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null && mAbBaseJsBridgeCallBack instanceof AbWithTitleJsBridgeCallBack) {
                    ((AbWithTitleJsBridgeCallBack) mAbBaseJsBridgeCallBack).setShareConfigInNative(shareConfig);
                } else if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof UsedJsBridgeCallBack) {
                    ((UsedJsBridgeCallBack) mBaseJsBridgeCallBack).setShareConfigInNative(shareConfig);
                }
            }
        });
    }

    /**
     * Behaves the same as setShareConfig: it parses and stores the entity, then forwards the raw
     * string to title-capable callbacks.
     */
    @JavascriptInterface
    public void setShareConfigWithString(final String shareConfig) {
        LogUtil.d(TAG, "setShareConfigWithString: " + shareConfig);
        mBaseShareEntity = DataParseUtil.fromJson(shareConfig, BaseShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAbBaseJsBridgeCallBack != null && mAbBaseJsBridgeCallBack instanceof AbWithTitleJsBridgeCallBack) {
                    ((AbWithTitleJsBridgeCallBack) mAbBaseJsBridgeCallBack).setShareConfigInNative(shareConfig);
                } else if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof UsedJsBridgeCallBack) {
                    ((UsedJsBridgeCallBack) mBaseJsBridgeCallBack).setShareConfigInNative(shareConfig);

                }
            }
        });
    }

    /**
     * Package-private. It sets the callback used for authority results, copy, image saves and
     * success reports, and may be called again to replace that callback or with null to clear it.
     */
    void setBaseJsCallback(InnerAuthorityJsBridgeCallBack jsBridgeCallback) {
        this.mInnerAuthorityJsBridgeCallBack = jsBridgeCallback;
    }

    /**
     * Package-private. It sets the callback for titles, navigation animation and the unguarded
     * right-button calls, and replacing it affects only runnables that have not run yet.
     */
    void setInnerCallback(InnerJsCallback innerJsCallback) {
        this.mInnerJsCallback = innerJsCallback;
    }

    /**
     * The native side reports how an operation ended. In this class only onSuccess sends a report
     * to the page, and the onFailure handlers send nothing.
     */
    public interface NativeResultCallBack {
        void onSuccess();

        void onFailure();
    }
}
