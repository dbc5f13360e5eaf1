/*
 * Exposes native operations to page script running in an Android WebView and relays each call to
 * one of three native callbacks, moving the work onto the main thread when the call arrives on
 * another thread. The main callback is fixed at construction, while the inner and authority
 * callbacks are attached later through setters and are null-checked when each posted task runs, so
 * calls made before they are attached are dropped. The parsed share entity is shared state:
 * several share-config calls write it, setRightButton and clearPublicEntity clear it, and
 * getShareData and actionShare read it. Authority-callback actions report success to the page by
 * calling onSuccess with the bridge method's name and "bridgeCallBack"; failures send nothing
 * back.
 */
package com.cydetec.common.vr.browser;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cydetec.common.vr.browser.util.DataParseUtil;
import com.cydetec.common.vr.log.VrLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid container js bridge
 */

public class HybridBridge {
    public static final String JS_BRIDGE_NAME = "HybridBridgeLJ";
    /**
     * Passed as the second argument to onSuccess by changeTitleBarStyle, copyString, saveImage,
     * saveImageUrl and setPageTitle after the native step succeeds.
     */
    private static final String H5_CALLBACK_FUNCTION_NAME = "bridgeCallBack";
    private static final String TAG = "HybridBridge";
    /**
     * Written on the thread that delivers the script call but read inside tasks that run on the
     * main thread, so a reader sees whatever value is current when its task runs.
     */
    private BaseShareEntity mBaseShareEntity;
    private BaseJsBridgeCallBack mBaseJsBridgeCallBack;
    private InnerJsCallback mInnerJsCallback;
    private InnerAuthorityJsBridgeCallBack mInnerAuthorityJsBridgeCallBack;

    /**
     * This is the only assignment of the main callback, so it holds a non-null value for the
     * object's whole life.
     */
    public HybridBridge(BaseJsBridgeCallBack baseJsBridgeCallBack) {
        if (baseJsBridgeCallBack == null) {
            throw new IllegalArgumentException("callback must be not null!");
        }
        mBaseJsBridgeCallBack = baseJsBridgeCallBack;
    }

    /**
     * Returns null unless the main callback is a UsedJsBridgeCallBack; in that case setRightButton
     * drops every item it was given.
     */
    private BaseRightButtonBean createRightButtonBean(String json) {
        if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof UsedJsBridgeCallBack) {
            UsedJsBridgeCallBack usedJsBridgeCallBack = (UsedJsBridgeCallBack) mBaseJsBridgeCallBack;
            return usedJsBridgeCallBack.createRightButtonBean(json);
        }
        return null;
    }

    /**
     * Bound to the main looper, so every posted task runs on the UI thread in the order it was
     * posted.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task inline when already on the main thread, so the native step finishes before the
     * bridge method returns; from any other thread it is queued and runs later.
     */
    private void runOnUiThread(Runnable action) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 获取native的静态数据
     */
    @JavascriptInterface
    public String _getStaticData() {
        // Not routed through runOnUiThread because the value is returned to script directly, so
        // getStaticData runs on whatever thread delivered the call.
        if (mBaseJsBridgeCallBack != null) {
            String staticData = mBaseJsBridgeCallBack.getStaticData();
            VrLog.d("_getStaticData %s", staticData);
            return staticData;
        }
        return "";
    }

    @JavascriptInterface
    public void actionShare() {
        VrLog.d("actionShare ");
        // getShareData is read inside the task, so the share uses the entity that is current when
        // the task runs, which may differ from the one present when script made the call.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionShareInNative(getShareData());
                }
            }
        });
    }

    @JavascriptInterface
    public void actionShareToken(String data, String token) {
        VrLog.d("actionShareToken json = %s token = %s", data, token);
        // Replaces the shared entity with the parsed data. The token is only logged.
        mBaseShareEntity = DataParseUtil.fromJson(data, BaseShareEntity.class);
        // Taken before posting so this share uses exactly the entity just parsed, even if another
        // call replaces the field first.
        final BaseShareEntity shareEntity = getShareData();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionShareInNative(shareEntity);
                }
            }
        });
    }

    @JavascriptInterface
    public void actionShareWithString(String json) {
        VrLog.d("actionShareWithString json = %s", json);
        // Parsed into a local, so this share leaves the stored share entity unchanged.
        final BaseShareEntity sharePublicEntity = DataParseUtil.fromJson(json, BaseShareEntity.class);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionShareInNative(sharePublicEntity);
                }
            }
        });
    }

    /**
     * actionUrl:action协议，交由native处理
     */
    @JavascriptInterface
    public void actionWithUrl(final String actionUrl) {
        VrLog.d("actionWithUrl url = %s", actionUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.actionWithUrlInNative(actionUrl);
                }
            }
        });
    }

    @JavascriptInterface
    public void actionWithUrlToken(String actionUrl, String token) {
        VrLog.d("actionWithUrlToken url = %s token = %s", actionUrl, token);
    }

    /**
     * 方法名：callAndBack
     * 参数为json，包含actionUrl和functionName，交由native处理
     */
    @JavascriptInterface
    public void callAndBack(final String json) {
        VrLog.d("callAndBack json = %s", json);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mBaseJsBridgeCallBack != null) {
                    try {
                        // Parsed on the main thread inside the task. Malformed JSON is logged and
                        // dropped with no reply, and org.json's optString yields an empty string
                        // for a missing key, so {"actionUrl":"a"} forwards "a" with functionName
                        // "".
                        JSONObject jsonObject = new JSONObject(json);
                        mBaseJsBridgeCallBack.callAndBackInNative(
                                jsonObject.optString("actionUrl"), jsonObject.optString("functionName"));
                    } catch (JSONException e) {
                        VrLog.d(e, "run ");
                    }

                }
            }
        });
    }

    /**
     * 改变标题样式
     *
     * @param isShowTitle 是否显示标题栏
     */
    @JavascriptInterface
    public void changeTitleBarStyle(final String isShowTitle) {
        VrLog.d("changeTitleBarStyle isShow = %s", isShowTitle);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag is forwarded as the raw string without parsing. Nothing happens when
                // the authority callback is absent, and failure sends nothing back to the page.
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.showTitleBarInNative(isShowTitle, new NativeResultCallBack() {
                        @Override
                        public void onSuccess() {
                            mInnerAuthorityJsBridgeCallBack
                                    .onSuccess("changeTitleBarStyle", H5_CALLBACK_FUNCTION_NAME);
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
     * After this, getShareData returns null and actionShare passes null to the native share.
     */
    public void clearPublicEntity() {
        this.mBaseShareEntity = null;
    }

    /**
     * 关闭H5页面
     *
     * @param func 传递给native的参数
     */
    @JavascriptInterface
    public void closeWeb(final String func) {
        VrLog.d("closeWeb msg = %s", func);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The argument is forwarded unchanged to the main callback.
                if (mBaseJsBridgeCallBack != null) {
                    mBaseJsBridgeCallBack.closeWebInNative(func);
                }
            }
        });
    }

    /**
     * 复制内容到剪贴板
     */
    @JavascriptInterface
    public void copyString(final String copyString) {
        VrLog.d("copyString string = %s", copyString);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Forwarded only through the authority callback; without it the copy request is
                // silently dropped.
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.copyStringInNative(copyString, new NativeResultCallBack() {
                        @Override
                        public void onSuccess() {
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
     * 获得分享的实体
     */
    public BaseShareEntity getShareData() {
        // May be null if no share config has been parsed yet, the parse yielded nothing, or the
        // entity was cleared.
        return mBaseShareEntity;
    }

    @JavascriptInterface
    public void getUserInfo(String token) {
        VrLog.d("getUserInfo token = %s", token);
    }

    @JavascriptInterface
    public void log(String msg) {
        // Writes script messages to the native debug log and does nothing else.
        VrLog.d("log msg = %s", msg);
    }

    @JavascriptInterface
    public void openNaviAnimation(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is forwarded unchanged, and only when an inner callback has been
                // attached.
                if (mInnerJsCallback != null) {
                    mInnerJsCallback.openNaviAnimation(msg);
                }
            }
        });
    }

    /**
     * 保存图片到手机本地
     */
    @JavascriptInterface
    public void saveImage(final String data) {
        VrLog.d("saveImage data = %s", data);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data string goes to the base64 save method unchanged; the URL variant below
                // uses a separate native method.
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.saveImageBase64InNative(data, new NativeResultCallBack() {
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
     * 保存图片链接到手机本地
     */
    @JavascriptInterface
    public void saveImageUrl(final String url) {
        VrLog.d("saveImageUrl url = %s", url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.saveImageUrlInNative(url, new NativeResultCallBack() {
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
     * Sets the authority callback that the clipboard, image-saving, title-bar and fallback
     * page-title actions use.
     */
    protected void setBaseJsCallback(InnerAuthorityJsBridgeCallBack callBack) {
        mInnerAuthorityJsBridgeCallBack = callBack;
    }

    /**
     * Target for title, right-button and navigation-animation calls; it also takes priority for
     * setPageTitle.
     */
    public void setInnerCallback(InnerJsCallback innerJsCallback) {
        this.mInnerJsCallback = innerJsCallback;
    }

    @JavascriptInterface
    public void setPageTitle(final String pagetitle) {
        VrLog.d("setPageTitle title = %s", pagetitle);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The inner callback takes precedence. The authority path runs only when no inner
                // callback is attached, and only that path reports success back to the page.
                if (mInnerJsCallback != null) {
                    mInnerJsCallback.setPageTitleInNative(pagetitle);
                } else if (mInnerAuthorityJsBridgeCallBack != null) {
                    mInnerAuthorityJsBridgeCallBack.setPageTitleInNative(pagetitle, new NativeResultCallBack() {
                        @Override
                        public void onSuccess() {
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

    @Deprecated
    @JavascriptInterface
    public void setRightButton(String json) {
        VrLog.d("setRightButton json = %s", json);
        List<BaseRightButtonBean> listData = null;
        // Expects a JSON array of strings, and each non-empty string is passed to
        // createRightButtonBean. For ["", "x"] with a main callback that is not a
        // UsedJsBridgeCallBack, every item yields null, so listData stays null.
        final List<String> list = DataParseUtil.fromJsonArray(json, String[].class);
        if (list != null) {
            for (String str : list) {
                if (!TextUtils.isEmpty(str)) {
                    BaseRightButtonBean baseRightButtonBean = createRightButtonBean(str);
                    if (baseRightButtonBean != null) {
                        if (listData == null) {
                            listData = new ArrayList<>();
                        }
                        listData.add(baseRightButtonBean);
                    }
                }
            }
        }
        // No usable button also discards the stored share entity, so a later actionShare passes
        // null.
        if (listData == null || listData.size() == 0) {
            this.mBaseShareEntity = null;
        }

        // May be null. Unlike setRightButton2, the inner callback still receives the null list.
        final List<BaseRightButtonBean> finalListData = listData;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInnerJsCallback != null) {
                    mInnerJsCallback.setRightButtonInNative(finalListData);
                }
            }
        });
    }

    /**
     * 变更右按钮
     *
     * @param buttonJson 右上角按钮的配置信息，json数组或单个json对象
     */
    @JavascriptInterface
    public void setRightButton2(final String buttonJson) {
        VrLog.d("setRightButton2 json = %s", buttonJson);
        // Null or empty input returns early, with no parsing and no native call.
        if (TextUtils.isEmpty(buttonJson)) {
            return;
        }

        // Tries an array first. If that parse gives null, the input is parsed as a single object,
        // so "{...}" becomes a one-item list. A non-null array result is forwarded as it is.
        List<BaseRightButtonBean> listData1 = DataParseUtil
                .fromJsonArray(buttonJson, BaseRightButtonBean[].class);
        if (listData1 == null) {
            BaseRightButtonBean baseRightButtonBean = DataParseUtil.fromJson(buttonJson, BaseRightButtonBean.class);
            if (baseRightButtonBean != null) {
                listData1 = new ArrayList<>();
                listData1.add(baseRightButtonBean);
            }
        }
        final List<BaseRightButtonBean> listData = listData1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If neither parse produced anything, listData is null and the task does nothing.
                if (mInnerJsCallback != null && listData != null) {
                    mInnerJsCallback.setRightButton2InNative(listData);
                }
            }
        });
    }

    @JavascriptInterface
    public void setRightButtonToken(String json, String token) {
        VrLog.d("setRightButtonToken json = %s token = %s", json, token);
    }

    /**
     * 设置分享参数
     */
    @JavascriptInterface
    public void setShareConfig(final String data) {
        VrLog.d("setShareConfig json = %s", data);
        // Stored right away on the calling thread, so getShareData reflects the new config before
        // the posted task runs. The raw string, not the parsed entity, is what goes to
        // setShareConfigInNative.
        this.mBaseShareEntity = DataParseUtil.fromJson(data, BaseShareEntity.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The forwarding happens only when the main callback is a UsedJsBridgeCallBack;
                // otherwise the stored entity is the only effect.
                if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof UsedJsBridgeCallBack) {
                    UsedJsBridgeCallBack usedJsBridgeCallBack = (UsedJsBridgeCallBack) mBaseJsBridgeCallBack;
                    usedJsBridgeCallBack.setShareConfigInNative(data);
                }
            }
        });
    }

    @JavascriptInterface
    public void setShareConfigWithString(final String json) {
        VrLog.d("setShareConfigWithString json = %s", json);
        // Behaves the same way as setShareConfig: the entity is stored immediately and the raw
        // JSON is forwarded only to a UsedJsBridgeCallBack.
        this.mBaseShareEntity = DataParseUtil.fromJson(json, BaseShareEntity.class);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBaseJsBridgeCallBack != null && mBaseJsBridgeCallBack instanceof UsedJsBridgeCallBack) {
                    UsedJsBridgeCallBack usedJsBridgeCallBack = (UsedJsBridgeCallBack) mBaseJsBridgeCallBack;
                    usedJsBridgeCallBack.setShareConfigInNative(json);
                }
            }
        });
    }

    /**
     * Handed to authority-callback methods so the native side can report the outcome. The bridge's
     * onSuccess replies to the page, and every onFailure here is empty.
     */
    public interface NativeResultCallBack {
        void onSuccess();

        void onFailure();
    }

}
