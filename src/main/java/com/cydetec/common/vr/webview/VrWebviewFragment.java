/*
 * Hosts a VR web page inside a Fragment, layering a cover image, a cached intro video or a native
 * panorama preview over the page until the page says loading is done, and answering the URLs the
 * page sends out through its bridge. onViewCreated prepares VrView and either loads the arguments'
 * URL or adopts a view held by FloatViewManager. The first global layout in initView then measures
 * the screen and picks the native preview or the cover/video loading, and closeLoadingView later
 * removes that layer. Host-facing work branches on VrBaseInProcess.isInit() plus an attached
 * OnHandlerActionListener: when both hold, requests go out as Messages with numeric codes,
 * otherwise through VrBase's static listeners and callbacks. The static sSource and the main
 * context come from the router factory and are cleared in onDetach.
 */
package com.cydetec.common.vr.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ke.non_fatal_error.FeedbackListenerManager;
import com.ke.non_fatal_error.ImportantParamListener;
import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.base.VrConfigManager;
import com.cydetec.common.vr.bean.ClosePageConfigBean;
import com.cydetec.common.vr.cache.WebViewCacheInterceptorInst;
import com.cydetec.common.vr.floatview.DebugService;
import com.cydetec.common.vr.floatview.FloatViewManager;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.api.request.ApiRequest;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.net.keep.WebSocketManager;
import com.cydetec.common.vr.server.KeepAliveService;
import com.cydetec.common.vr.util.AnimationUtil;
import com.cydetec.common.vr.util.BitMapUtil;
import com.cydetec.common.vr.util.LoggerToHaiShen;
import com.cydetec.common.vr.util.MediaSave;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.NetworkUtil;
import com.cydetec.common.vr.util.ProcessUtils;
import com.cydetec.common.vr.util.SPUtils;
import com.cydetec.common.vr.util.SensorManagerHelper;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.UrlEncoderUtils;
import com.cydetec.common.vr.util.VideoCacheUtils;
import com.cydetec.common.vr.util.VrNativeViewUtils;
import com.cydetec.common.vr.view.AbstractLoadingGroup;
import com.cydetec.common.vr.view.CircleLoadingGroup;
import com.cydetec.common.vr.view.HorizontalLoadingGroup;
import com.cydetec.common.vr.view.LoadingDialogWithAnim;
import com.cydetec.common.vr.view.NativeVRView;
import com.cydetec.common.vr.view.ProgressLayout;
import com.cydetec.common.vr.view.VideoLoadingView;
import com.cydetec.common.vr.view.gyroscope.GlideSpellTransFormation;
import com.cydetec.common.vr.view.gyroscope.GlideTransFormation;
import com.cydetec.common.vr.webview.lifecycle.AppearLifecycleObserver;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.annotation.Route;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.target.SimpleTarget;



/**
 * Implements OnHandlerActionListener.CallBack so that any Message sent with
 * actionWithCallBack(msg, this) has its reply delivered to back() at the end of this class.
 */
public class VrWebviewFragment extends Fragment implements OnHandlerActionListener.CallBack {

    public static final String TAG = "VrWebviewFragment";
    /**
     * Values read from the SOURCE_TYPE argument by getEnterType; only SOURCE_COMMON lets the
     * native panorama preview be chosen.
     */
    public static final int SOURCE_COMMON = 0;
    public static final int SOURCE_SURVEY = 1;
    public static final int SOURCE_3D = 2;
    /**
     * Argument key whose value must be the text "true" for onViewCreated to adopt the floating
     * VrView instead of loading a new page.
     */
    public static final String FROM_SMALL = "from_small";
    /**
     * The *_PARAM constants are the fallback keys that getInputParams tries when the matching
     * snake-case key below is missing or empty.
     */
    protected static final String COVER_URL_PARAM = "coverUrl";
    protected static final String LOGO_URL_PARAM = "logoUrl";
    protected static final String SOURCE_TYPE_PARAM = "enterType";
    protected static final String SHOW_DEFAULT_COVER = "show_default_cover";
    protected static final String LOGO_URL = "logo_url";
    protected static final String COVER_URL_EXT = "cover_url_ext";
    protected static final String KEY_URL = "key_url";
    protected static final String COVER_URL = "cover_url";
    protected static final String SOURCE_TYPE = "enter_type";
    /**
     * Float arguments added to the cover translation in initIvCover, in pixels.
     */
    public static final String OFFSET_X = "OFFSET_X";
    public static final String OFFSET_Y = "OFFSET_Y";
    /**
     * Request code that tags the chooser started by openImageChooserActivity, so onActivityResult
     * can tell file results from other results.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 18110;
    /**
     * Length in milliseconds of both transitions in the cover enter animation.
     */
    public static final long TRANSITIONS_DURATION = 500L;
    /**
     * The ACTION_USER_* values are the lifecycle codes passed to KeepAliveService.recordAction by
     * recordLifeCycleReport.
     */
    public static final int ACTION_USER_OUT = 2;
    private static final int RESPONSE_OK = 0;
    private static final int ACTION_USER_IN = 1;
    private static final int ACTION_USER_IN_BACK = 3;

    private static final int ACTION_USER_IN_FRONT = 4;
    /**
     * Accepts only a dotted chain of JavaScript identifiers, such as "app.onReady" or "$cb", and
     * rejects text such as "f(1)" or "a;b", so the /webReady bridge builds a plain call
     * expression.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    protected FrameLayout mStateLayout;
    private ProgressLayout mProgressLayout;
    private TextView mTitle;
    private ViewGroup mWebViewContainer;
    /**
     * Single-Uri callback from the older openFileChooser overloads; onActivityResult fills it and
     * then clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Uri-array callback from onShowFileChooser; handled by onActivityResultAboveL, which takes
     * priority when both callbacks are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * True only while setOriention is inside setRequestedOrientation; canRoute reports it.
     */
    private boolean mFromFragmentOrientationSet = false;
    private ClosePageConfigBean mClosePageConfigBean;
    private VrView mVrView;
    private ViewGroup mTransitionsContainer;
    /**
     * Full-screen loading dialog made lazily by showLoadingAnimProgress and set back to null
     * whenever it is hidden, so the next show builds a fresh one.
     */
    private LoadingDialogWithAnim mLoadingDialogWithAnim;
    /**
     * Set in onCreate; onDetach measures the time the page stayed open from it.
     */
    private long mCostStartTimeStamp;
    private LinearLayout mWarnContainer;
    /**
     * Source bounds from the launching Intent; when present the cover starts at this rectangle and
     * grows to full size.
     */
    private Rect mRect;

    /**
     * Size of mRect, the start rectangle of the cover, not the size of any bitmap.
     */
    private int mOriginWidth; // width of original image
    private int mOriginHeight; // height of original image
    /**
     * Measured from mVrNative in the first global layout and zero before that, so the cover,
     * default cover and loading dialog sizes depend on that layout having run.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    /**
     * A non-empty value turns on decoration mode (mIsDecoration): a horizontal loading group, a
     * merged cover image and possibly the cached video intro.
     */
    private String mCoverUrlExt;
    private String mCoverUrl;
    private OnHandlerActionListener mListener;
    private ImageView mIvCover;
    /**
     * Despite the prefix this is an instance field; when set, getInnerContext prefers it over the
     * Fragment's own context for inflation and views.
     */
    private Context sMainContext;
    /**
     * True only while the native panorama preview is the first thing shown; onDetach reports its
     * value together with the duration.
     */
    private boolean mIsNativeFirstLoading;
    /**
     * Records that closeLoadingView was asked for; the video animation's onEnd reads it to finish
     * a close that was held back.
     */
    private boolean mShouldCloseLoading;
    private SensorManagerHelper sensorHelper;
    private ViewGroup mVrNative;
    private VideoLoadingView mVideoLoadingView;
    private CircleLoadingGroup mCircleLoadingGroup;
    private HorizontalLoadingGroup mHorizontalLoadingGroup;
    /**
     * True between the video loading animation's onStart and onEnd; while true, closeLoadingView
     * only records the request and returns.
     */
    private boolean mIsVideoLoading;
    /**
     * Set once the cached video intro is chosen; the page can read it through the
     * hadGrowthAnimationPlayed call as "1" or "0".
     */
    private boolean mVideoLoading;
    /**
     * Fixed in initView from COVER_URL_EXT and never changed; getTargetLoadingGroup picks the
     * horizontal group when true and the circle group otherwise.
     */
    private boolean mIsDecoration;
    /**
     * True until the first closeLoadingView and saved in the instance state, so a recreated
     * Fragment skips the cover, default cover and video intro.
     */
    private boolean mIsFirstInit = true;

    /**
     * Static and so shared by every instance: the latest getVrFragment call wins and onDetach
     * clears it; a non-empty value rules out the native preview and gives VrView the Activity as
     * its context.
     */
    private static String sSource;
    /**
     * When false, initView wires the title's left container to go back in the page or leave; it
     * starts true.
     */
    private boolean isFullScreen = true;
    /** How the host uses this page (null: as a page of its own). */
    private VrFragmentUseConfig useConfig;

    public VrFragmentUseConfig getUseConfig() {
        return useConfig;
    }

    public void setUseConfig(VrFragmentUseConfig useConfig) {
        this.useConfig = useConfig;
    }

    /**
     * Router entry point that makes a new Fragment; the source is kept in the static field before
     * the instance exists, and keep-alive setup runs only when the given context belongs to the
     * guide-room process.
     */
    @Route(value = "lianjiavr://vr/getVrFragment", desc = "获得vrFragment")
    public static Fragment getVrFragment(@Param(value = "source", desc = "来源") String source,
                                         @Param(value = "mainContext", desc = "上下文") Context mainContext) {
        sSource = source;
        VrWebviewFragment mVrWebviewFragment = new VrWebviewFragment();
        mVrWebviewFragment.setMainContext(mainContext);

        if (mainContext != null && ProcessUtils.isGuideRoomProcess(mainContext)) {
            initKeepLiveConfig();
        }
        return mVrWebviewFragment;
    }

    /**
     * With a config whose code is 0 and which carries websocket data, an already-live socket is
     * kept unless VrBaseInProcess reports a user change; otherwise the service is stopped and
     * started again at the config endpoint. When the config is missing or its code is not 0, the
     * source goes to WebSocketManager and the config is fetched again; on success the token and
     * keep service are set up, and a failure is ignored.
     */
    private static void initKeepLiveConfig() {
        SdkConfig mSdkConfig = VrConfigManager.getInstance().getSdkConfig();
        VrLog.log("initKeepLiveConfig ~" + mSdkConfig);
        if (mSdkConfig != null && mSdkConfig.getCode() == 0) {
            SdkConfig.DataBean data = mSdkConfig.getData();
            if (data != null && data.getWebsocket() != null) {
                if (KeepAliveService.getInstance().isWebSocketAlive() && !VrBaseInProcess.userChanged()) {
                    return;
                }
                KeepAliveService.getInstance().stop();
                KeepAliveService.getInstance().start(data.getWebsocket().getEndpoint());
            }
        } else {
            WebSocketManager.getInstance().setSource(sSource);
            VrConfigManager.getInstance().reInitConfig(new ApiRequest.RequestCallBack<SdkConfig>() {
                @Override
                public void onSuccess(SdkConfig result) {
                    VrBaseInProcess.initToken();
                    VrBaseInProcess.initKeepService();
                }

                @Override
                public void onFail(Throwable e) {

                }
            });
        }
    }

    /**
     * In process, asks the host with message code 200004 and parses the reply text into
     * StaticData; otherwise takes VrBase's copy. hasUaPrefix reads its scheme.
     */
    private StaticDataHelper.StaticData proStaticData() {
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200004);
            return StaticDataHelper.getStaticData(MessageUtils.getMsgVal(mListener.action(msg)));
        } else {
            return VrBase.getStaticData();
        }
    }

    public void setMainContext(Context mainContext) {
        sMainContext = mainContext;
    }

    private boolean mIsPortrait = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VrLog.d("onCreateView ");
        Context inflaterContext = getInnerContext();
        return LayoutInflater.from(inflaterContext).inflate(R.layout.cl_vr_webview_layout2, container, false);

    }

    public Context getInnerContext() {
        if (sMainContext != null) {
            return sMainContext;
        }
        return getContext();
    }

    /**
     * Runs from onViewCreated after mVrView, mWebViewContainer and the loading groups are found,
     * because the layout listener and the loading code below use them.
     */
    protected void initView(View view) {
        mStateLayout = view.findViewById(R.id.state_layout);
        mProgressLayout = new ProgressLayout(getInnerContext());
        mProgressLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        mStateLayout.addView(mProgressLayout);
        // Hidden at first; pageFinished(false) shows it with the failed or no-network state.
        setStateLayoutVisibility(View.GONE);
        mIvCover = view.findViewById(R.id.iv_cover);
        mWarnContainer = view.findViewById(R.id.warn_layout);
        mTitle = view.findViewById(R.id.base_title_center_title);
        mTransitionsContainer = view.findViewById(R.id.container_layout);
        mVrNative = view.findViewById(R.id.vr_native);
        mVideoLoadingView = view.findViewById(R.id.videoLoadingView);
        // Decoration mode is settled once here, before any loading path is chosen.
        mCoverUrlExt = getArguments() != null ? getArguments().getString(COVER_URL_EXT) : null;
        mIsDecoration = !TextUtils.isEmpty(mCoverUrlExt);
        mCoverUrl = getInputParams(COVER_URL, COVER_URL_PARAM);
        // Cover URLs may arrive URL-encoded inside the arguments; only encoded values are decoded,
        // so an already-plain URL is left unchanged.
        if (UrlEncoderUtils.hasUrlEncoded(mCoverUrl)) {
            mCoverUrl = UrlEncoderUtils.urlDecode(mCoverUrl);
        }
        // Waits for the first real layout so that mVrNative's size is known before any cover or
        // native view is sized to the screen.
        mVrNative.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Without arguments the listener returns before removing itself, so it
                        // stays registered and nothing is loaded from it.
                        if (getArguments() == null) {
                            return;
                        }
                        // Removed first so the loading choice below runs only once, even though
                        // later layouts would call it again.
                        mVrNative.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mScreenWidth = mVrNative.getWidth();
                        mScreenHeight = mVrNative.getHeight();
                        // Uses the same URL that onViewCreated handed to VrView, so the native
                        // check and the web page refer to one address.
                        boolean showNativeVr = VrNativeViewUtils.checkShowNativeVr(getContext(),
                                mVrView.dealWith(getInputParams(KEY_URL, ""), getInputParams("htmlUrlString", "htmlurlstring")),
                                null);
                        VrLog.d("%s showNativeVr = %S", "vr_cache", showNativeVr);
                        mIsNativeFirstLoading = false;
                        mShouldCloseLoading = false;
                        mIsVideoLoading = false;
                        mVideoLoading = false;
                        boolean isEmptySource = TextUtils.isEmpty(sSource);
                        VrLog.d("%s source = %s", "vr_cache", sSource);
                        // Example: with the check passing, no source, an enterType of 0 and no
                        // COVER_URL_EXT, the native preview shows first; if any of these fails,
                        // the cover/video path runs.
                        if (showNativeVr && isEmptySource && isCommonEnter() && isNotDecorate()) {
                            mIsNativeFirstLoading = true;
                            doVrNative();
                        } else {
                            doCommonLoading();
                        }
                    }
                });

        // isFullScreen starts true and is not changed in this class, so this listener is attached
        // only if that value changes.
        if (!isFullScreen) {
            View vTitle = view.findViewById(R.id.base_title_left_container);
            if (vTitle != null) {
                vTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mVrView.canGoBack()) {
                            mVrView.goBack();
                        } else {
                            finishActivity();
                        }
                    }
                });
            }
        }
    }

    private boolean isCommonEnter() {
        // A missing SOURCE_TYPE reads as 0 from Bundle.getInt, which equals SOURCE_COMMON.
        return getEnterType() == SOURCE_COMMON;
    }

    private int getEnterType() {
        int source = SOURCE_COMMON;
        Bundle arguments = getArguments();
        if (arguments != null) {
            source = arguments.getInt(SOURCE_TYPE);
        }
        return source;
    }

    // Reads an argument by its key, falling back to the alternative key when the first is empty
    private String getInputParams(String key, String fallbackKey) {
        // Stays null when the Fragment has no arguments or both keys are empty, so callers such as
        // the cover-URL code must test for empty.
        String value = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            value = arguments.getString(key);
            if (TextUtils.isEmpty(value)) {
                value = arguments.getString(fallbackKey);
            }
        }
        return value;
    }

    private boolean isNotDecorate() {
        return TextUtils.isEmpty(mCoverUrlExt);
    }

    /**
     * Shows the native panorama inside mVrNative, reports to the host that it is on, and falls
     * back to the web cover loading if its texture fails to load.
     */
    private void doVrNative() {
        VrNativeViewUtils.showNativeVr(getContext(), getActivity(), mVrNative, new NativeVRView.VRViewListener() {
            @Override
            public void onLoadFinished() {
                // Posted so the title check and rotation animation run from the view's queue after
                // the load callback has returned.
                mVrNative.post(new Runnable() {
                    @Override
                    public void run() {
                        VrNativeViewUtils.checkShowTitle(mVrNative, getActivity());
                        VrNativeViewUtils.doAnimRotation(mVrNative);
                    }
                });
            }

            @Override
            public void onRotate(String angle) {

            }

            @Override
            public void onLoadTextureFail() {
                VrLog.d("%s onLoadTextureFail", "vr_cache");
                // In process, the fallback waits for the host to answer message 200001 before
                // switching; otherwise VrBase's info listener is told and the switch is posted at
                // once.
                if (VrBaseInProcess.isInit() && mListener != null) {
                    Message msg = MessageUtils.fillMsg(200001);
                    mListener.actionWithCallBack(msg, new OnHandlerActionListener.CallBack() {
                        @Override
                        public void back(Message msg) {
                            mVrNative.post(new Runnable() {
                                @Override
                                public void run() {
                                    doCommonLoading();
                                }
                            });
                        }
                    });
                } else {
                    VrBase.getInfoListener().onVrNativeFailed();
                    mVrNative.post(new Runnable() {
                        @Override
                        public void run() {
                            doCommonLoading();
                        }
                    });
                }
            }
        });
        // Message 200002 carries no reply handler, so the host only gets notice that the native
        // view is in use.
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200002);
            mListener.actionWithCallBack(msg, null);
        } else {
            VrBase.getInfoListener().onVrNativeEnabled();
        }
    }

    /**
     * Picks the first loading screen in order: the default gradient cover when SHOW_DEFAULT_COVER
     * is set on first init, then the video intro or cover transition when a cover URL exists on
     * first init, else it shows the web page container at once. getArguments() is not checked
     * here; both callers reach it only after the layout listener has found the arguments.
     */
    private void doCommonLoading() {
        prepareLogo();
        // Cleared because the native preview is being dropped in favour of the web loading, so
        // onDetach must not report a native first load.
        mIsNativeFirstLoading = false;
        if (mVrNative != null) {
            mVrNative.setVisibility(View.GONE);
        }
        if (getArguments().getBoolean(SHOW_DEFAULT_COVER, false) && mIsFirstInit) {
            setupDefaultCover();
            mWarnContainer.setVisibility(View.VISIBLE);
            getTargetLoadingGroup().show();
        } else if (!TextUtils.isEmpty(mCoverUrl)) {
           if (mIsFirstInit) {
                // The cover transition runs only when the cached video intro could not be started.
                if (!initialVideoLoading()) {
                    initCoverLoading();
                }
            }
        } else {
            mWebViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the measured screen area with a bottom-to-top gradient between two fixed dark colours
     * instead of a downloaded cover image.
     */
    private void setupDefaultCover() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight);
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Color.argb(255, 72, 85, 119), Color.argb(255, 20, 26, 37)});
        mIvCover.setBackground(drawable);
        mIvCover.setLayoutParams(params);
        mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Logo source in priority order: a LOGO_URL argument (decoded when encoded), then VrBase's
     * default resource unless it is -1, then the built-in decoration logo when COVER_URL_EXT is
     * set; if none apply, no logo is set.
     */
    private void prepareLogo() {
        String logoUrl = getInputParams(LOGO_URL, LOGO_URL_PARAM);
        if (!TextUtils.isEmpty(logoUrl)) {
            if (UrlEncoderUtils.hasUrlEncoded(logoUrl)) {
                logoUrl = UrlEncoderUtils.urlDecode(logoUrl);
            }
            getTargetLoadingGroup().initLogoWithUrl(logoUrl);
        } else if (VrBase.getDefaultLogoResId() != -1) {
            getTargetLoadingGroup().initLogoWithRes(VrBase.getDefaultLogoResId());
        } else if (!TextUtils.isEmpty(mCoverUrlExt)) {
            getTargetLoadingGroup().initLogoWithRes(R.drawable.vrlogo_prirevio_decoration);
        }
    }

    /**
     * Called when the page signals the end of loading and when loading fails. The first call takes
     * down every first-init layer and shows the web container; later calls only hide the progress
     * dialog.
     */
    private void closeLoadingView() {
        mShouldCloseLoading = true;
        VrLog.d("%s closeLoadingView isVideoLoading %s", VrLog.VIDEO_CACHE, mIsVideoLoading);
        // The video intro is left to finish; its onEnd sees mShouldCloseLoading and calls this
        // method again.
        if (mIsVideoLoading) {
            return;
        }
        if (mIsFirstInit) {
            if (!TextUtils.isEmpty(mCoverUrlExt)) {
                // In decoration mode the cover fades out over 900 ms and its bitmap is freed only
                // when the fade ends; otherwise the bitmap is freed at once.
                AnimationUtil.setHideAnimation(getActivity(), mIvCover, 900, new AnimationUtil.Back() {
                    @Override
                    public void onAnimationEnd() {
                        removeImageCache();
                    }
                });
            } else {
                mIvCover.setVisibility(View.GONE);
                removeImageCache();
            }
            // The native preview is torn down here too, so a web load that ends after the native
            // preview leaves no native view running.
            VrNativeViewUtils.destoryView(mVrNative);
            mIvCover.setVisibility(View.GONE);
            mVideoLoadingView.setVisibility(View.GONE);
            mVideoLoadingView.stopLoading();
            getTargetLoadingGroup().dismiss();
            mWarnContainer.setVisibility(View.GONE);
            // Cleared after the layers are gone, so later calls, onResume and onPause skip the
            // first-init layers.
            mIsFirstInit = false;
            mWebViewContainer.setVisibility(View.VISIBLE);
        } else {
            hideLoadingAnim();
        }
    }

    /**
     * Frees the cover ImageView's bitmap and the current loading group's logo resources once the
     * cover is no longer shown.
     */
    private void removeImageCache() {
        BitMapUtil.releaseImageViewResouce(mIvCover);
        getTargetLoadingGroup().release();
    }

    private AbstractLoadingGroup getTargetLoadingGroup() {
        // Must match the group that show() was called on, since both are chosen from
        // mIsDecoration.
        return mIsDecoration ? mHorizontalLoadingGroup : mCircleLoadingGroup;
    }

    private void hideLoadingAnim() {
        // Hide and dismiss run only for a dialog that is showing; the field is cleared so
        // showLoadingAnimProgress makes a new one next time.
        if (mLoadingDialogWithAnim != null && mLoadingDialogWithAnim.isShowing()) {
            mLoadingDialogWithAnim.hide();
            mLoadingDialogWithAnim.dismiss();
            mLoadingDialogWithAnim = null;
        }
    }

    /**
     * Scans every installed package for an exact match on the package name below; returns false
     * when the list is null or has no match.
     */
    private static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager() ;// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mIsPortrait is later read by initIvCover to hide a merged cover in landscape.
        if (getResources() != null && getResources().getConfiguration() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mIsPortrait = true;
            } else {
                mIsPortrait = false;
            }
        }
        sensorHelper = new SensorManagerHelper(getContext());
        // A shake turns on verbose VR logging and stores both log flags through SPUtils, so they
        // are kept beyond this Fragment.
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            public void onShake() {
                if (VrBase.isDebug()) {
                    Toast.makeText(getContext(), "已开启 vr 日志", Toast.LENGTH_LONG).show();
                } else {
                    Log.d("vrlog", "已开启日志");
                }
                Log.d("vrbasa", "vrfragment shake");
                SPUtils.put("sp_key_log_wtf", true);
                SPUtils.put("sp_key_log_debug", true);
                VrLog.setIsDebug(true);
                VrLog.setLtf(true);
            }
        });

        mVrView = view.findViewById(R.id.vrView);
        // The listener is the one found in onAttach; it can be null, and VrView then has no host
        // to send Messages to.
        mVrView.setActionListener(mListener);
        mVrView.setOnHandlerActionListenerCallBack(this);
        mVrView.setUpWebView();
        // mUrl keeps the processed URL for initialVideoLoading, which derives the video cache key
        // from its path.
        mUrl = mVrView.dealWith(getInputParams(KEY_URL, ""), getInputParams("htmlUrlString", "htmlurlstring"));
        VrLog.d("source %s activity = %s context =%s mainContext = %s",sSource, getActivity(), getContext(), getInnerContext());
        // With a router source, VrView works with the Activity rather than the main context given
        // to the factory.
        if (!TextUtils.isEmpty(sSource)) {
            mVrView.setContext(getActivity());
        }
        mWebViewContainer = view.findViewById(R.id.webView_container);
        mCircleLoadingGroup = view.findViewById(R.id.circleProgressGroup);
        mHorizontalLoadingGroup = view.findViewById(R.id.horizontalLoadingGroup);
        initView(view);
        // The reference is taken before release() so the floating view survives the manager
        // letting it go.
        final VrView mTakenView = FloatViewManager.getInstance().getTakenView();
        final ViewGroup mAncestorView;
        FloatViewManager.getInstance().release();
        if (mTakenView != null) {
            // Restores a page that was minimised: the floating view's listener closes its small
            // window, the view replaces the newly inflated VrView in the same parent with the same
            // layout params, and it takes over this Fragment's listener.
            if ("true".equals(getInputParams(FROM_SMALL, "false"))) {
                final OnHandlerActionListener mFloatListener = mTakenView.getListener();
                if (mFloatListener != null) {
                    mFloatListener.doCloseForSmall();
                }
                mTakenView.setContext(getContext());
                mWebViewContainer.setVisibility(View.VISIBLE);
                mAncestorView = (ViewGroup) mVrView.getParent();
                mAncestorView.removeView(mVrView);
                mAncestorView.addView(mTakenView, mVrView.getLayoutParams());
                // The replaced VrView is cut off from the listener and this callback so it cannot
                // send actions for this page.
                mVrView.setActionListener(null);
                mVrView.setOnHandlerActionListenerCallBack(null);
                mVrView = mTakenView;
                mVrView.setActionListener(mListener);
                mVrView.setOnHandlerActionListenerCallBack(this);
                mVrView.setInSmallMode(false);
                // The adopted page has already loaded, so the state layout is hidden and the
                // load-finished step is run by hand instead of reloading.
                pageStarted();
                pageFinished(true);
            } else {
                // A floating view exists but FROM_SMALL is not "true": the new page loads and the
                // floating view is only released.
                mVrView.load(getInputParams(KEY_URL, ""), getInputParams("htmlUrlString", "htmlurlstring"));
            }
        } else {
            mVrView.load(getInputParams(KEY_URL, ""), getInputParams("htmlUrlString", "htmlurlstring"));
        }
        VrLog.d("onViewCreated ");
        mVrView.setCallBack(new VrView.VrViewCallBack() {
            @Override
            public void onPageStarted(String url) {
                pageStarted();
                // A query such as "?loadingType=2" on the starting page URL opens the full-screen
                // progress dialog; other values or no value leave it closed.
                String loadingType = Uri.parse(url).getQueryParameter("loadingType");
                if (TextUtils.equals(loadingType, "2")) {
                    showLoadingAnimProgress(loadingType);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                VrWebviewFragment.this.uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

            @Override
            public void onPageFinished(String url, boolean success) {
                pageFinished(success);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                openImageChooserActivity();
            }

            @Override
            public void toggledFullscreen(boolean fullscreen) {
                Activity activity = getActivity();
                if (fullscreen) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    activity.getWindow().setAttributes(attrs);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }

            @Override
            public void onProgressChanged(int newProgress) {

            }

            @Override
            public void onActionUrl(String url, VrJsBridgeCallBack callBack) {
                doActionUrl(url, callBack);
            }

            @Override
            public void onCallAndBack(Uri uri, final String callBackId) {
                if (uri == null)
                    return;

                try {
                    if ("/webviewMinimize".equals(uri.getPath())) {
                        checkAndShowSmallWindow(callBackId);
                    } else if (uri.toString().contains("hadGrowthAnimationPlayed")) {
                        if (!TextUtils.isEmpty(callBackId)) {
                            String result = mVideoLoading ? "1" : "0";
                            VrLog.d("%s hadGrowthAnimationPlayed %s", VrLog.VIDEO_CACHE, result);
                            mVrView.call(callBackId, result);
                        }
                    } else if ("/wsConnectionId".equals(uri.getPath())) {
                        String connectionId = KeepAliveService.getInstance().getConnectionId();
                        mVrView.call(callBackId, connectionId);
                    } else if (TextUtils.equals("/restartHistoryUrl", uri.getPath()) || TextUtils.equals("restartHistoryUrl", uri.getHost())) {
                        // A missing or empty history answers "[]" so the page always gets a JSON
                        // array.
                        if (VrBase.getVrHistory() == null || VrBase.getVrHistory().length() == 0) {
                            mVrView.call(callBackId, "[]");
                        } else {
                            mVrView.call(callBackId, VrBase.getVrHistory().toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void pageStarted() {
        setStateLayoutVisibility(View.GONE);
    }

    /**
     * On failure the loading layers are closed as well, so the error page is not covered; the
     * retry button reloads the WebView. On success a script starts play() on every video element
     * of the page.
     */
    protected void pageFinished(boolean success) {
        if (!success) {
            setStateLayoutVisibility(View.VISIBLE);
            closeLoadingView();
            // A device that is online but failed gets the failed state; one without a connection
            // gets the network-error state.
            if (NetworkUtil.isConnected(getContext())) {
                mProgressLayout.showFailed();
            } else {
                mProgressLayout.showNetError();
            }
            mProgressLayout.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVrView.reload();
                }
            });
        } else {
            String videoJS = "javascript:(function() { var videos = document.getElementsByTagName('video'); for(var i=0;i<videos.length;i++){videos[i].play();}})()";
            mVrView.getWebView().loadUrl(videoJS);
        }
    }

    private void setStateLayoutVisibility(int visibility) {
        // Only GONE and VISIBLE are applied, and nothing happens before initView has created
        // mStateLayout.
        if (mStateLayout != null
                && (visibility == View.GONE
                || visibility == View.VISIBLE)) {
            mStateLayout.setVisibility(visibility);
        }
    }

    /**
     * Returns true only when the decoration-mode video intro was started, so doCommonLoading falls
     * back to the cover transition on false.
     */
    private boolean initialVideoLoading() {
        try {
            if (!mIsDecoration) {
                VrLog.d("%s isDecorarion %s", VrLog.VIDEO_CACHE, mIsDecoration);
                return false;
            }

            VrLog.d("%s url %s", VrLog.VIDEO_CACHE, mUrl);
            // The cache key joins the second and third path segments in lower case; for a path
            // /x/AB/12 it is "ab12". A path with fewer than three segments throws, which the catch
            // turns into false.
            Uri uri = Uri.parse(mUrl);
            List<String> pathSegments = uri.getPathSegments();
            String communityId = pathSegments.get(1) + pathSegments.get(2);
            communityId = communityId.toLowerCase();
            boolean isVideoCached = VideoCacheUtils.get().isCached(communityId);
            InputStream inputStream = VideoCacheUtils.get().getInputStream(communityId);
            VrLog.d("%s initialVideoLoading cached %s isDecoration %s inputStream %s", VrLog.VIDEO_CACHE, isVideoCached, mIsDecoration, inputStream);
            // Needs a FileInputStream because the video view is fed the stream's file descriptor,
            // not the stream.
            if (isVideoCached && inputStream instanceof FileInputStream) {
                mVideoLoading = true;
                mVideoLoadingView.setVisibility(View.VISIBLE);
                mVideoLoadingView.setAnimateListener(new VideoLoadingView.AnimateListener() {
                    @Override
                    public void onStart() {
                        mIsVideoLoading = true;
                    }

                    @Override
                    public void onEnd() {
                        mIsVideoLoading = false;
                        // Finishes a closeLoadingView that arrived while the animation was
                        // running, since that call returned early.
                        if (mShouldCloseLoading) {
                            closeLoadingView();
                        }
                    }
                });
                Glide.with(getContext()).load(mCoverUrl).into(mVideoLoadingView.getImageView());
                mVideoLoadingView.getVideoView().setDataSource(((FileInputStream) inputStream).getFD());
                mVideoLoadingView.startLoading();
                return true;
            }
        } catch (Exception e) {
            VrLog.d(e, "%s initialVideoLoading error", VrLog.VIDEO_CACHE);
        }
        return false;
    }

    /**
     * The cover stays visible after the enter transition because invisibleWhenEnd is false;
     * closeLoadingView removes it later.
     */
    private void initCoverLoading() {
        mWarnContainer.setVisibility(View.VISIBLE);
        initial(new TransactionCallback() {
            @Override
            public void onEnd() {

            }

            @Override
            public boolean invisibleWhenEnd() {
                return false;
            }
        });
        getTargetLoadingGroup().show();
    }

    /**
     * Posted to run after the cover's layout params from initial have been applied. From Lollipop,
     * changing the params inside beginDelayedTransition animates the cover's bounds and image
     * matrix from the source rectangle to full screen over 500 ms and calls the callback at the
     * end; older versions call the callback and jump straight to the end state.
     */
    public void runEnterAnim(TransactionCallback transactionCallback) {
        mIvCover.post(new Runnable() {
            @Override
            public void run() {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ChangeImageTransform changeImageTransform = new ChangeImageTransform();
                    Transition changeBounds = new AutoTransition();
                    changeImageTransform.setDuration(TRANSITIONS_DURATION);
                    changeBounds.setDuration(TRANSITIONS_DURATION);
                    TransitionSet changeTransform = new TransitionSet();
                    changeTransform.addTransition(changeBounds);
                    changeTransform.addTransition(changeImageTransform);
                    changeTransform.addListener(new Transition.TransitionListener() {
                        @Override
                        public void onTransitionStart(Transition transition) {

                        }

                        @Override
                        public void onTransitionEnd(Transition transition) {
                            transactionCallback.onEnd();
                            if (transactionCallback.invisibleWhenEnd()) {
                                mIvCover.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onTransitionCancel(Transition transition) {

                        }

                        @Override
                        public void onTransitionPause(Transition transition) {

                        }

                        @Override
                        public void onTransitionResume(Transition transition) {

                        }
                    });
                    TransitionManager.beginDelayedTransition(mTransitionsContainer, changeTransform);
                    mIvCover.setLayoutParams(params);
                    mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    transactionCallback.onEnd();
                    if (!transactionCallback.invisibleWhenEnd()) {
                        mIvCover.setLayoutParams(params);
                        mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        mIvCover.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Tells the cover animation what to do when it ends: onEnd runs first, then invisibleWhenEnd
     * decides whether the cover is hidden.
     */
    private interface TransactionCallback {
        void onEnd();

        boolean invisibleWhenEnd();
    }

    /**
     * Needs an Activity. With source bounds, the cover is sized to that rectangle, for example
     * left 40, top 300, right 340, bottom 500 gives 300x200, then its image is loaded and the
     * enter animation starts. Without bounds, the callback runs at once and the cover is shown
     * full screen, center-cropped.
     */
    private void initial(final TransactionCallback callback) {
        mRect = getActivity().getIntent().getSourceBounds();
        final Context context = getActivity().getApplicationContext();
        if (mRect != null) {
            mOriginWidth = mRect.right - mRect.left;
            mOriginHeight = mRect.bottom - mRect.top;
            // set ImageView LayoutParams setMargins accroding mRect
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mOriginWidth, mOriginHeight);
            lp.setMargins(mRect.left, mRect.top, mRect.right, mRect.bottom);
            mIvCover.setLayoutParams(lp);
            // MATRIX scale type lets initIvCover place the bitmap with an explicit translate
            // inside the small starting rectangle.
            mIvCover.setScaleType(ImageView.ScaleType.MATRIX);
            final float offsetX = getArguments().getFloat(OFFSET_X, 0);
            final float offsetY = getArguments().getFloat(OFFSET_Y, 0);
            // In decoration mode the extra cover image is loaded first and the main cover loads
            // only once it is ready, so both bitmaps can be merged.
            if (!TextUtils.isEmpty(mCoverUrlExt)) {
                SimpleTarget<BitmapDrawable> target = new SimpleTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(BitmapDrawable img, com.bumptech.glide.request.transition.Transition<? super BitmapDrawable> glideAnimation) {
                        Bitmap bitmap = img.getBitmap();
                        VrLog.log("source: ( onResourceReady" + bitmap.getWidth() + "," + bitmap.getHeight() + ")");
                        initIvCover(offsetX, offsetY, context, bitmap, true);
                    }
                };
                Glide.with(context).load(mCoverUrlExt)
                        .apply(RequestOptions.bitmapTransform(new GlideSpellTransFormation(mScreenWidth, mScreenHeight, mCoverUrl)))
                        .into((SimpleTarget) target);
            } else {
                initIvCover(offsetX, offsetY, context, null, false);
            }
            // Starts before the asynchronous image loads finish, so the animation may begin with
            // no bitmap set yet.
            runEnterAnim(callback);
        } else {
            callback.onEnd();
            if (!callback.invisibleWhenEnd()) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight);
                mIvCover.setLayoutParams(lp);
                mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getActivity()).load(mCoverUrl).into(mIvCover);
            } else {
                mIvCover.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the main cover and, when ready, merges it with the extra bitmap (if any) at screen
     * size before showing it. Spell mode transforms to the screen size; otherwise the bitmap is
     * sized for the start rectangle and centred in it.
     */
    private void initIvCover(final float offsetX, final float offsetY, final Context context, final Bitmap coverExtBitmap, boolean isSpell) {
        SimpleTarget<BitmapDrawable> simpleTarget = new SimpleTarget<BitmapDrawable>() {
            @Override
            public void onResourceReady(BitmapDrawable resource, com.bumptech.glide.request.transition.Transition<? super BitmapDrawable> glideAnimation) {
                VrLog.log("source: ( onResourceReady resource" + resource.getBitmap().getWidth() + "," + resource.getBitmap().getHeight() + ")");
                Bitmap previewImgBitmap = coverExtBitmap;
                Bitmap coverBmp = resource.getBitmap();
                if (previewImgBitmap != null) {
                    coverBmp = BitMapUtil.mergeBitmap(coverBmp, previewImgBitmap, mScreenWidth, mScreenHeight);
                }
                mIvCover.setImageBitmap(coverBmp);
                // In landscape a merged decoration cover is hidden instead of shown.
                if (!mIsPortrait && coverExtBitmap != null) {
                    mIvCover.setVisibility(View.GONE);
                }
                if (!isSpell) {
                    Matrix matrix = mIvCover.getImageMatrix();
                    int bitmapWidth = coverBmp.getWidth();
                    int bitmapHeight = coverBmp.getHeight();
                    // Centres the bitmap in the start rectangle. Example: rectangle 300x200 and
                    // bitmap 400x300 give (300-400)*0.5+0.5 = -49.5, which the int cast truncates
                    // to -49, and likewise -49 for y; OFFSET_X and OFFSET_Y are then added.
                    int xTranslate = (int) (((mOriginWidth - bitmapWidth) * 0.5f) + 0.5f);
                    int yTranslate = (int) (((mOriginHeight- bitmapHeight) * 0.5f) + 0.5f);
                    matrix.setTranslate(xTranslate + offsetX, yTranslate + offsetY);
                    mIvCover.setImageMatrix(matrix);
                }
            }
        };
        if (isSpell) {
            Glide.with(context).load(mCoverUrl)
                    .apply(RequestOptions.bitmapTransform(new GlideSpellTransFormation(mScreenWidth, mScreenHeight, mCoverUrl))).into((SimpleTarget) simpleTarget);
        } else {
            Glide.with(context).load(mCoverUrl)
                    .apply(RequestOptions.bitmapTransform(new GlideTransFormation(mOriginWidth, mOriginHeight, mCoverUrl))).into((SimpleTarget) simpleTarget);
        }
    }

    /**
     * True only during the setRequestedOrientation call in setOriention, so it is meaningful only
     * to code that runs synchronously from that call.
     */
    public boolean canRoute() {
        return mFromFragmentOrientationSet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }
            // A cancelled result or a missing Intent delivers null, so the page's chooser still
            // gets an answer.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared after delivery so each callback receives exactly one value.
                uploadMessage = null;
            }
        } else {
            mVrView.onActivityResult(requestCode, resultCode, intent);
            FloatViewManager.getInstance().onActivityResult(getActivity(), requestCode, resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri uri = item.getUri();
                        results[i] = uri;
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * The guide-room quit route is tried first; a Boolean true from it means the route handled
     * leaving, and the Activity is left open.
     */
    private void finishActivity() {
        Object o = Router.create("lianjialive://guideroom/quit_vr").call();
        VrLog.d("finishActivity fragment call %s", o);
        if (o instanceof Boolean && (boolean) o) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Steps back through the WebView history before leaving the page.
     */
    private void doGoBack() {
        if (mVrView != null && mVrView.canGoBack()) {
            mVrView.goBack();
        } else if (getActivity() != null) {
            finishActivity();
        }
    }

    /**
     * From Android M, after overlay permission is granted, the callback name is stored, VrView is
     * marked small and the Activity finishes without a transition; onDestroyView then hands the
     * view to FloatViewManager. On denial the stored callback is cleared and a RESULT_CANCELED
     * callback is sent. Older versions only show a toast.
     */
    void checkAndShowSmallWindow(final String funcName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FloatViewManager.getInstance().checkPermission(getActivity(), new FloatViewManager.PermissionCallback() {
                @Override
                public void onPermissionGained() {
                    // The permission answer can arrive after the Fragment has detached, so nothing
                    // is done without a context.
                    if (getContext() == null) {
                        return;
                    }
                    FloatViewManager.getInstance().setCallback(funcName);
                    mVrView.setInSmallMode(true);
                    finishActivity();
                    getActivity().overridePendingTransition(0, 0);
                    FloatViewManager.getInstance().clearCallback();
                }

                @Override
                public void onPermissionDenied() {
                    FloatViewManager.getInstance().clearCallback();
                    FloatViewManager.getInstance().callback(Activity.RESULT_CANCELED, mVrView);
                }
            });
        } else {
            Toast.makeText(getActivity(), "6.0 以下 Android 系统不支持小窗功能", Toast.LENGTH_SHORT).show();
        }
    }

    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered, although the chooser title mentions images.
        i.setType("*/*");
        // Started from the Activity, so the result reaches the Activity first.
        getActivity().startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Builds a launcher-style intent aimed at the component of the package's own launch intent and
     * starts it in a new task.
     */
    private void openWeiXin(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(launchIntent.getComponent());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLoadingDialogWithAnim != null) {
            mLoadingDialogWithAnim.hide();
            mLoadingDialogWithAnim.dismiss();
        }
        sensorHelper.stop();
        if (mVrNative != null) {
            VrNativeViewUtils.destoryView(mVrNative);
        }
        mVrView.onDestroyView();
        FloatViewManager.getInstance().clearCallback();
        if (mVrView.isInSmallMode()) {
            mVrView.setCallBack(null);
            // In debug builds a DebugService is started alongside the floating window.
            if (VrBase.isDebug()) {
                Intent intent = new Intent(getContext(), DebugService.class);
                getContext().startService(intent);
            }
            FloatViewManager.getInstance().takeView(mVrView, getInputParams(KEY_URL, ""), true);
            FloatViewManager.getInstance().show(getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        long costDuration = System.currentTimeMillis() - mCostStartTimeStamp;
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200010);
            Bundle bundle = new Bundle();
            bundle.putFloat("duration", costDuration / 1000f);
            bundle.putBoolean("isNativeFirstLoading", mIsNativeFirstLoading);
            msg.setData(bundle);
            mListener.action(msg);
        } else {
            VrBase.getInfoListener().onNativeDurationStatistic(costDuration / 1000f, mIsNativeFirstLoading);
        }
        if (mListener != null && mVrView != null) {
            mListener.onClose(mVrView.isInSmallMode());
        }
        sMainContext = null;
        sSource = null;
        mListener = null;
    }

    /**
     * Public so the host Activity can pass key events in; returns VrView's answer, which tells the
     * host whether the key was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mVrView.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (mVideoLoadingView != null) {
            mVideoLoadingView.stopLoading();
        }
        MediaSave.getInstance().onDestory();
        if (mVrView != null) {
            mVrView.onDestroy();
        }
        mFromFragmentOrientationSet = false;
        FeedbackListenerManager.removeListener(mImportParamListener);
        super.onDestroy();
        recordLifeCycleReport(ACTION_USER_IN_BACK, "onDestroy");
        if (ProcessUtils.isGuideRoomProcess(getActivity())) {
            KeepAliveService.getInstance().delayStop();
        }
    }

    /**
     * Supplies extra parameters for feedback reports: empty text when there is no page URL,
     * otherwise the host's answer to message 100001 with that URL, or VrBase's room-id parameters
     * for it.
     */
    private ImportantParamListener mImportParamListener = new ImportantParamListener() {

        @Override
        public String paramJson() {
            if (mVrView == null || TextUtils.isEmpty(mVrView.getUrl())) {
                return "";
            }
            if (VrBaseInProcess.isInit() && mListener != null) {
                Message msg = MessageUtils.fillMsg(100001, mVrView.getUrl());
                return MessageUtils.getMsgVal(mListener.action(msg));
            }
            return VrBase.roomIdParam(mVrView.getUrl());
        }
    };

    @Override
    public void onAttach(Context context) {
        if (context instanceof OnHandlerActionListener) {
            mListener = (OnHandlerActionListener) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIsFirstInit = savedInstanceState.getBoolean("is_first");
        }

        FeedbackListenerManager.registerFeedbackListener(mImportParamListener);
        mCostStartTimeStamp = System.currentTimeMillis();
        VrBaseInProcess.setIsInProcess(VrBaseInProcess.isInit() && mListener != null);
        setLifeCycleForH5();
        recordLifeCycleReport(ACTION_USER_IN, "onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("is_first", mIsFirstInit);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVrView.onResume();
        MediaSave.getInstance().onResume();
        if (mIsFirstInit) {
            VrNativeViewUtils.onResume(mVrNative);
        }
        recordLifeCycleReport(ACTION_USER_IN_FRONT, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cookies are stored before the WebView pauses.
        mVrView.setBaseCookie();
        mVrView.onPause();
        MediaSave.getInstance().onPause();
        if (mIsFirstInit) {
            VrNativeViewUtils.onPause(mVrNative);
        }
        recordLifeCycleReport(ACTION_USER_IN_BACK, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        mVrView.onStop();
        recordLifeCycleReport(ACTION_USER_IN_BACK, "onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        mVrView.onStart();
        recordLifeCycleReport(ACTION_USER_IN_FRONT, "onStart");
    }

    /**
     * Observes this Fragment's lifecycle; when the observer reports owner code 2, cookies are
     * synced for the page's current URL.
     */
    public void setLifeCycleForH5() {
        getLifecycle().addObserver(new AppearLifecycleObserver(new AppearLifecycleObserver.AppearListener() {

            @Override
            public void appear(int owner) {
                if (owner == 2) {
                    mVrView.syncCookie(mVrView.getCurrentUrl());
                }
            }
        }));
    }

    /**
     * Lifecycle steps are recorded only in the guide-room process.
     */
    private void recordLifeCycleReport(int lifecycle, String method) {
        Context context = getInnerContext();
        if (context != null && ProcessUtils.isGuideRoomProcess(context)) {
            KeepAliveService.getInstance().recordAction(lifecycle, method);
        }

    }

    /**
     * Processed page URL set in onViewCreated; initialVideoLoading derives the video cache key
     * from it.
     */
    private String mUrl = "";

    /**
     * Every action is first reported with its path and URLs (message 200003 or onActionUrl). URLs
     * with no scheme are logged and dropped. Schemes starting with "cydetec" or containing the
     * static scheme prefix are handled here by host and path; anything not claimed goes to the
     * host through message 200009 or the native bridge callback, and finally to the JS bridge
     * callback.
     */
    private void doActionUrl(String url, VrJsBridgeCallBack callBack) {
        Context context = getContext();
        if (context == null) {
            VrLog.d("doActionUrl", "context is null");

            return;
        }
        Uri uri = Uri.parse(url);
        if (mVrView != null) {
            if (VrBaseInProcess.isInit() && mListener != null) {
                Message msg = MessageUtils.fillMsg(200003);
                Bundle bundle = new Bundle();
                bundle.putString("path", uri.getPath());
                bundle.putString("errmsg", "");
                bundle.putString("url", url);
                bundle.putString("getUrl", mVrView.getUrl());
                msg.setData(bundle);
                mListener.actionWithCallBack(msg, null);
            } else {
                VrBase.getInfoListener().onActionUrl(uri.getPath(), "", url, mVrView.getUrl());
            }
        }
        if (uri == null || uri.getScheme() == null) {
            LoggerToHaiShen.upload("canNotRouterByVr", "VrWebviewActivity", url, "");
            return;
        }
        VrLog.d("doActionUrl url = %s", url);
        if (uri.getScheme().startsWith("cydetec") || hasUaPrefix(uri)) {
            // For the "common" host every path, including unknown ones, returns after the switch
            // and never reaches the generic handlers.
            if (TextUtils.equals("common", uri.getHost())) {
                switch (uri.getPath()) {
                    case "/closeLoading": {
                        // The bridge call is recorded before and after closing, so the keep-alive
                        // log brackets it.
                        KeepAliveService.getInstance().recordBridge(uri.getPath(), "start");
                        closeLoadingView();
                        KeepAliveService.getInstance().recordBridge(uri.getPath(), "end");
                    }
                    break;
                    case "/setOrientation":
                        String orientationStr = uri.getQueryParameter("orientation");
                        setOriention(orientationStr);
                        break;
                    case "/setPreloadData": {
                        String msg = uri.getQueryParameter("preload");
                        // The preload value arrives URL-encoded in the query and is decoded before
                        // parsing.
                        String msgDecode = URLDecoder.decode(msg);
                        if (!TextUtils.isEmpty(msgDecode)) {
                            try {
                                // Only checks that the text is a JSON object; invalid JSON is
                                // logged and nothing is saved or cached.
                                new JSONObject(msgDecode);
                                // The config is stored per work code and panorama index taken from
                                // the current page URL; the logged id joins them, for example code
                                // "w1" and index 3 give "w13".
                                String pCode = VrNativeViewUtils.getWorkCodeFromUrl(mVrView.getUrl());
                                Integer pIndex = VrNativeViewUtils.getPanoIndexFromUrl(mVrView.getUrl());
                                long saveId;
                                if (VrBaseInProcess.isInit() && mListener != null) {
                                    saveId = VrBaseInProcess.getDbUtils().saveVrCacheConfig(pCode, pIndex, msgDecode);
                                } else {
                                    saveId = VrBase.getDbUtils().saveVrCacheConfig(pCode, pIndex, msgDecode);
                                }
                                VrLog.d("%s set preload Data cahce_id %s result %s", "vr_cache", pIndex != null ? pCode + pIndex : pCode, saveId);
                                WebViewCacheInterceptorInst.getInstance().initConfig(msgDecode, getContext());
                                WebViewCacheInterceptorInst.getInstance().cachePanoramas();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                VrLog.d("%s set preload Data error %s", "vr_cache", e.getMessage());
                            }
                        }
                    }
                    break;
                    case "/goBack":
                        doGoBack();
                        break;
                    case "/playVideo":
                        // Starts play() on every audio element of the page.
                        String videoJS = "javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].play();}})()";
                        mVrView.getWebView().loadUrl(videoJS);
                        break;
                    case "/closeAndRestartWeb":
                        mVrView.closeAndRestart(url, uri);
                        break;
                    case "/digByNative": {
                        KeepAliveService.getInstance().recordDigForJs(uri);
                    }
                    break;
                    // When a native preview exists, its touch moves and auto rotation stop and its
                    // route-back data goes to the page function named in funcName.
                    // JSONObject.quote turns the data into a JavaScript string literal, so
                    // "app.onReady" with data {"a":1} loads javascript:app.onReady("{\"a\":1}").
                    case "/webReady": {
                        String funcName = uri.getQueryParameter("funcName");
                        NativeVRView nativeVRView = VrNativeViewUtils.getNativeVRView(mVrNative);
                        if (nativeVRView != null) {
                            VrNativeViewUtils.enableTouchMove(mVrNative, false);
                            VrNativeViewUtils.stopAutoRotation(mVrNative);
                            String backData = nativeVRView.getRouteBackBeanStr();
                            if (!TextUtils.isEmpty(backData) && funcName != null
                                    && JS_FUNCTION_NAME.matcher(funcName).matches()) {
                                String js = "javascript:" + funcName + "(" + JSONObject.quote(backData) + ")";
                                mVrView.load(js);
                            }
                        }
                    }
                    break;
                    case "/enableNativeCache": {
                        // A missing "enable" parameter turns the native cache off.
                        VrBase.setCacheEnable(Boolean.valueOf(uri.getBooleanQueryParameter("enable", false)));
                    }
                    break;
                    case "/loadProgress": {
                        String progress = uri.getQueryParameter("progress");
                        // A missing or non-numeric progress falls back to 0 for both the loading
                        // group and the dialog.
                        Integer pgs = 0;
                        try {
                            pgs = Integer.valueOf(progress);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getTargetLoadingGroup().setProgress(pgs);
                        updateLoadingAnimProgress(pgs);
                    }
                    break;
                    case "/clearNativeCache": {
                        WebViewCacheInterceptorInst.getInstance().clearCache();
                    }
                    break;
                    case "/keepScreenLight": {
                        // A missing or unparsable value keeps the screen on; any value other than
                        // 1 clears the flag.
                        int keep = 1;
                        try {
                            keep = Integer.parseInt(uri.getQueryParameter("keepLight"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        setKeepLight(keep);
                    }
                    break;
                    case "/openWeiXin":
                        Activity activity = getActivity();
                        if (activity != null) {
                            // The package is checked before the download and again after it, since
                            // it may have been removed in between; a file is downloaded only when
                            // both url and md5 are given.
                            if (isWeixinAvilible(activity)) {
                                String weixinUrl = uri.getQueryParameter("url");
                                String md5 = uri.getQueryParameter("md5");
                                if (!TextUtils.isEmpty(weixinUrl) && !TextUtils.isEmpty(md5)) {
                                    MediaSave.getInstance().saveMediaFileWithCallBack(weixinUrl, md5, activity, new MediaSave.DownLoadListener() {
                                        public void onDownLoadFinished() {
                                            if (isWeixinAvilible(activity)) {
                                                openWeiXin(activity);
                                            } else {
                                                Toast.makeText(activity, getString(R.string.cl_wx_first), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(activity, getString(R.string.cl_wx_first), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "/startwebview":
                    // Both spellings of the path open the same web view through the JS bridge
                    // callback, which must not be null here.
                    case "/startWebview": {
                        String realrl = uri.getQueryParameter("htmlurlstring");
                        Context currentContext = getContext();
                        if (!TextUtils.isEmpty(realrl) && currentContext != null) {
                            callBack.startWebView(currentContext, realrl);
                        }
                    }
                    break;
                    case "/copyString": {
                        String content = uri.getQueryParameter("str");
                        FragmentActivity copyActivity = getActivity();
                        if (!TextUtils.isEmpty(content) && copyActivity != null) {
                            copyStrToBoard(copyActivity, content);
                        }
                    }
                    break;
                    case "/saveMedia":

                        String realUrl = uri.getQueryParameter("url");
                        String md5 = uri.getQueryParameter("md5");
                        FragmentActivity act = getActivity();
                        if (!TextUtils.isEmpty(realUrl) && !TextUtils.isEmpty(md5) && act != null) {
                            MediaSave.getInstance().saveMediaFile(realUrl, md5, act);
                        }
                        break;
                    // In process, the whole action URL is passed to the bridge callback; otherwise
                    // VrBase opens the VR view with the extracted page URL.
                    case "/startVrWebview":
                    case "/startvrwebview":
                        String htmlUrl = uri.getQueryParameter("htmlurlstring");
                        if (!TextUtils.isEmpty(htmlUrl)) {
                            if (VrBaseInProcess.isInit() && mListener != null) {
                                callBack.doActionUrl(getContext(), url);
                            } else {
                                VrBase.getInfoListener().triggerToOpenVrView(getActivity(), htmlUrl);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return;
            } else if (TextUtils.equals("closeAndRestartWeb", uri.getHost())) {
                mVrView.closeAndRestart(url, uri);
                return;
            } else if (TextUtils.equals("phonenum", uri.getHost())
                    && TextUtils.equals("/customerservices", uri.getPath())) {
                String telephone = uri.getQueryParameter("telephone");
                if (!TextUtils.isEmpty(telephone)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + telephone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                return;
            } else if (TextUtils.equals("LJVRCloseLoading", uri.getHost())) {
                closeLoadingView();
                return;
            } else if (TextUtils.equals("vrExplain", uri.getHost())) {
                if (VrBaseInProcess.isInit() && mListener != null) {
                    Message msg = MessageUtils.fillMsg(200005, url);
                    mListener.actionWithCallBack(msg, this);
                    return;
                } else if (VrBase.getVrAdvancedExplainBridgeCallback() != null) {
                    VrBase.getVrAdvancedExplainBridgeCallback().doRtcActionUrl(getActivity(), mVrView.getWebView(), url, null, mVrView);
                    return;
                }
            } else if (TextUtils.equals("vrIM", uri.getHost())) {
                if (VrBaseInProcess.isInit() && mListener != null) {
                    Message msg = MessageUtils.fillMsg(200008, url);
                    mListener.actionWithCallBack(msg, this);
                    return;
                } else if (VrBase.getVrIMBridgeCallback() != null) {
                    VrBase.getVrIMBridgeCallback().doRtcActionUrl(getActivity(), mVrView.getWebView(), url, null, mVrView);
                    return;
                }
            }
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200009, url);
            // The host's reply is read as a boolean; true means it handled the URL and stops the
            // chain.
            if (MessageUtils.getMsgValBoolean(mListener.actionWithCallBack(msg, this))) {
                return;
            }
        } else if (VrBase.getVrNativeBridgeCallback() != null) {
            if (VrBase.getVrNativeBridgeCallback().doRtcActionUrl(getActivity(), mVrView.getWebView(), url, null, mVrView)) {
                return;
            }
        }
        if (callBack != null) {
            callBack.doActionUrl(getContext(), url);
        }
    }

    /**
     * Puts the text on the system clipboard as plain text with a fixed label.
     */
    private void copyStrToBoard(Activity context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        cm.setPrimaryClip(clipData);
    }

    /**
     * True when the scheme contains the scheme from static data, for example prefix "abc" and
     * scheme "abcvr". An empty prefix is replaced by the literal "null", so only schemes
     * containing that word then match.
     */
    private boolean hasUaPrefix(Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        String prefix = proStaticData().getScheme();
        if (TextUtils.isEmpty(prefix)) {
            prefix = "null";
        }
        return uri.getScheme().contains(prefix);
    }

    private void setOriention(String orientation) {
        // On Android O the request is ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(orientation)) {
            try {
                // The value is used directly as an ActivityInfo orientation constant; a non-number
                // is printed and changes nothing.
                int targetOrientation = Integer.parseInt(orientation);
                mFromFragmentOrientationSet = true;
                activity.setRequestedOrientation(targetOrientation);
                mFromFragmentOrientationSet = false;
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mFromFragmentOrientationSet = false;
            }
        }
    }

    /**
     * The value 1 keeps the screen on; any other value clears the keep-screen-on flag.
     */
    private void setKeepLight(int resp) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (resp == 1) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The dialog is built once per show cycle and sized to the measured screen; each call resets
     * progress to 0 before showing, so the /loadProgress bridge fills it in later.
     */
    private void showLoadingAnimProgress(String type) {
        if (mLoadingDialogWithAnim == null) {
            mLoadingDialogWithAnim = new LoadingDialogWithAnim.Builder(getActivity())
                    .setOnBackKeyPressedListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mLoadingDialogWithAnim.isShowing()) {
                                mLoadingDialogWithAnim.hide();
                                mLoadingDialogWithAnim.dismiss();
                                mLoadingDialogWithAnim = null;
                                if (mVrView != null && mVrView.canGoBack()) {
                                    mVrView.goBack();
                                }
                            }
                        }
                    })
                    .setOnBackKeyPressedListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        }
                    })
                    .build();
            getActivity().getWindowManager().getDefaultDisplay();
            // The dialog window's size is replaced by the values measured from mVrNative, so a
            // call before the first layout uses zero sizes.
            WindowManager.LayoutParams layoutParams = mLoadingDialogWithAnim.getWindow().getAttributes();
            layoutParams.height = mScreenHeight;
            layoutParams.width = mScreenWidth;
            mLoadingDialogWithAnim.getWindow().setAttributes(layoutParams);
        }
        mLoadingDialogWithAnim.setProgress(0f);
        mLoadingDialogWithAnim.show();
    }

    private void updateLoadingAnimProgress(float pgs) {
        // Progress updates are dropped when the dialog was never shown or has been closed.
        if (mLoadingDialogWithAnim != null && mLoadingDialogWithAnim.isShowing()) {
            mLoadingDialogWithAnim.setProgress(pgs);
        }
    }

    @Override
    public void back(Message msg) {
        VrLog.log("VrWebviewFragment: onBack~" + msg);
        if (msg.what == 200006) {
            Bundle data = msg.getData();
            int requestCode = data.getInt("requestCode");
            String[] permissions = data.getStringArray("permissions");
            mVrView.doReqPermissions(permissions, requestCode);
        } else if (msg.what == 200007) {
            Bundle data = msg.getData();
            String dialogTitle = data.getString("title");
            String permissionDes = data.getString("permission_des");
            mVrView.showPermissionsDialog(dialogTitle, permissionDes, null);
        } else if (msg.what == 200031) {
            final String url = MessageUtils.getMsgVal(msg);
            Bundle data = msg.getData();
            boolean trueLoadUrl = false;
            if (data != null) {
                trueLoadUrl = data.getBoolean("trueLoadUrl");
            }
            final boolean finalTrueLoadUrl = trueLoadUrl;
            // Posted to the WebView so the load runs on its thread even if the reply arrives on
            // another.
            mVrView.getWebView().post(new Runnable() {
                @Override
                public void run() {
                    if (finalTrueLoadUrl) {
                        mVrView.getWebView().loadUrl(url);
                    } else {
                        mVrView.getWebView().loadUrl(url);
                    }
                }
            });
        }
    }
}
