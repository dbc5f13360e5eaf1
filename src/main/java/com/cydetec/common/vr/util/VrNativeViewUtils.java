/*
 * Decides whether a VR page URL can be shown with the native cube-map renderer instead of the web
 * page, then builds, finds and drives that renderer inside a host ViewGroup. checkShowNativeVr
 * resolves the page's cache settings, loading them into the shared WebViewCacheInterceptorInst
 * singleton when needed. It answers true only when all six cube faces are already in VrImageCache.
 * showNativeVr and checkShowTitle read the same singleton afterwards, so the check is expected to
 * run first. The rendered view is marked with a tag, and the other helpers find it through
 * getNativeVRView and do nothing when it is absent.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydetec.zhidao.common.util.DensityUtil;
import com.cydetec.common.vr.VrImageCache;
import com.cydetec.common.vr.base.InfoListener;
import com.cydetec.common.vr.base.R;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.WebViewCacheInterceptor;
import com.cydetec.common.vr.cache.WebViewCacheInterceptorInst;
import com.cydetec.common.vr.dao.VrCacheConfig;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.view.NativeVRView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class VrNativeViewUtils {
    public static final float DESIGN_DENSITY = 2.75f;
    /**
     * Also used as the view tag that showNativeVr sets and getNativeVRView searches for, so both
     * sides depend on this one value.
     */
    private static final String TAG = "native_vr";

    /**
     * 是否该展示native渲染的vr
     */
    public static boolean checkShowNativeVr(Context context, String url, InfoListener listener) {
        VrLog.d("%s checkShowNativeVr url %s", "vr_cache", url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The one-argument decode uses the platform default charset and throws
            // IllegalArgumentException on a malformed escape such as a lone percent sign, which
            // counts as not eligible.
            url = URLDecoder.decode(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
        //直播、带客链接
        try {
            // Live and guided-tour pages are excluded by plain substring tests. Because the URL
            // was already decoded once, the encoded form live%3D1 still catches a link whose query
            // was encoded twice.
            if (url.contains("realtime")
                    || url.contains("live=1")
                    || url.contains(URLEncoder.encode("live=1", "UTF-8"))
                    || url.contains("loadingType=2")) {
                VrLog.d("%s checkShowNativeVr 带看不走native渲染", "vr_cache");
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        //feedback页面
        if (url.contains("feedback")) {
            VrLog.d("%s checkShowNativeVr feedback不走native渲染", "vr_cache");
            return false;
        }
        // Either value may be null, when there is no 16-character path segment or no numeric
        // pano_index, and both are passed to the lookup unchanged.
        String workCode = getWorkCodeFromUrl(url);
        Integer panoIndex = getPanoIndexFromUrl(url);
        VrLog.d("%s checkShowNativeVr workCodeFromUrl = %s panoIndexFromUrl = %s", "vr_cache", workCode, panoIndex);
        VrCacheConfig vrCacheConfig = null;
        // Without the database helper there is no stored config to check, so native rendering is
        // refused.
        if (VrBaseInProcess.getDbUtils() == null) {
            return false;
        }
        vrCacheConfig = VrBaseInProcess.getDbUtils().getVrCacheConfig(workCode, panoIndex);

        if (vrCacheConfig == null) {
            return false;
        }
        try {
            //此处需要判断原来内存中的WebViewCacheInterceptorInst是否对应该页面
            CacheSettingBean cacheSettingBean = null;
            // The settings already held by the singleton are reused only when the URL contains
            // their work_code. Otherwise the stored JSON is parsed and initConfig replaces the
            // singleton's settings, which showNativeVr and checkShowTitle later read.
            if (WebViewCacheInterceptorInst.getInstance().getCacheSetting() != null && WebViewCacheInterceptorInst.getInstance().getCacheSetting().getData() != null
                    && (url.contains(WebViewCacheInterceptorInst.getInstance().getCacheSetting().getData().getWork_code()))) {
                VrLog.d("%s checkShowNativeVr 使用内存实例", "vr_cache");
                cacheSettingBean = WebViewCacheInterceptorInst.getInstance().getCacheSetting();
            } else {
                Gson gson = new Gson();
                cacheSettingBean = gson.fromJson(vrCacheConfig.getConfigJson(), CacheSettingBean.class);
                WebViewCacheInterceptorInst.getInstance().initConfig(context, cacheSettingBean);
            }
            if (cacheSettingBean == null) {
                VrLog.d("%s checkShowNativeVr cacheSettingBean is null", "vr_cache");
                return false;
            }
            // Only this refusal notifies the listener; every other false return is silent.
            if (!cacheSettingBean.getConfig().isNavive_render_enable()) {
                VrLog.d("%s checkShowNativeVr isNavive_render_enable = %s", "vr_cache", false);
                if (listener != null) {
                    listener.onVrNativeDisabled();
                }
                return false;
            }
            CacheSettingBean.DataBean dataBean = cacheSettingBean.getData();
            if (dataBean == null) {
                VrLog.d("%s checkShowNativeVr DataBean is null", "vr_cache");
                return false;
            }
            // When the URL does not contain the settings' work_code, execution falls through to
            // the final return false.
            if (url.contains(dataBean.getWork_code())) {
                WebViewCacheInterceptor instance = WebViewCacheInterceptorInst.getInstance().getInterceptor();
                CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean panoramaData = instance.getPanoramaData();
                CacheSettingBean.DataBean.InitialBean initialBean = instance.getInitialBean();
                CacheSettingBean.DataBean.InitialBean.QuaternionBean quaternion = initialBean.getQuaternion();
                if (panoramaData != null && quaternion != null) {
                    String mLeftCubeMap = panoramaData.getLeft();
                    String mRightCubeMap = panoramaData.getRight();
                    String mBackCubeMap = panoramaData.getBack();
                    String mFrontCubeMap = panoramaData.getFront();
                    String mUpCubeMap = panoramaData.getUp();
                    String mDownCubeMap = panoramaData.getDown();
                    // The request flag is switched off for the six lookups below and switched back
                    // on after them.
                    VrImageCache.getInstance().setTrueRequest(false);
                    Bitmap leftMap = VrImageCache.getInstance().get(mLeftCubeMap);
                    Bitmap leftRight = VrImageCache.getInstance().get(mRightCubeMap);
                    Bitmap leftBack = VrImageCache.getInstance().get(mBackCubeMap);
                    Bitmap leftFront = VrImageCache.getInstance().get(mFrontCubeMap);
                    Bitmap leftUp = VrImageCache.getInstance().get(mUpCubeMap);
                    Bitmap leftDown = VrImageCache.getInstance().get(mDownCubeMap);
                    VrImageCache.getInstance().setTrueRequest(true);
                    // Example: if five faces are cached and the down face is missing, the result
                    // is false and the web page is used.
                    return leftMap != null && leftRight != null && leftBack != null && leftFront != null && leftUp != null && leftDown != null;
                }
            }
        } catch (Exception e) {
            // Any exception thrown above, for example a Gson parse error on the stored JSON, is
            // logged and turns into false.
            e.printStackTrace();
            VrLog.d("%s checkShowNativeVr error %s", "vr_cache", e.getMessage());
        }
        return false;
    }


    public static void checkShowTitle(final ViewGroup nativeRenderParent, final Activity activity) {
        if (activity == null) {
            return;
        }
        // The view work is posted to the UI thread, so callers may invoke this from another
        // thread; the Activity serves only for this posting and for the size conversions.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (nativeRenderParent == null || activity == null) {
                    return;
                }
                RelativeLayout titleLayout = nativeRenderParent.findViewById(R.id.cl_title_layout);
                LinearLayout titleLayout2 = nativeRenderParent.findViewById(R.id.cl_title_layout2);
                WebViewCacheInterceptor instance = WebViewCacheInterceptorInst.getInstance().getInterceptor();
                CacheSettingBean cacheSettingBean = WebViewCacheInterceptorInst.getInstance().getCacheSetting();
                if (instance == null) {
                    return;
                }
                if (cacheSettingBean == null) {
                    return;
                }
                CacheSettingBean.DataBean cacheDataConfig = instance.getCacheDataConfig();
                if (cacheDataConfig != null) {
                    String house_title = cacheDataConfig.getHouse_title();
                    // A null or empty title clears and hides both title bars.
                    if (TextUtils.isEmpty(house_title)) {
                        titleLayout.removeAllViews();
                        titleLayout.setVisibility(View.GONE);
                        titleLayout2.removeAllViews();
                        titleLayout2.setVisibility(View.GONE);
                    } else {
                        // Both bars start hidden and only the first is shown, and only when the
                        // title flag is on, so the second bar stays hidden on this path.
                        titleLayout.setVisibility(View.GONE);
                        titleLayout2.setVisibility(View.GONE);
                        int height = StatusUtil.getStatusBarHeight(activity);
                        if (cacheSettingBean.getConfig().isNavive_render_title_enable()) {

                            // The cast requires titleLayout's parent to be a FrameLayout; the bar
                            // is sized 355 by 44 dp, converted to pixels.
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleLayout.getLayoutParams();
                            params.width = DensityUtil.dip2px(activity, fit(activity, 355f));
                            params.height = DensityUtil.dip2px(activity, fit(activity, 44f));
                            // The top margin is the value from StatusUtil.getStatusBarHeight plus
                            // 7, with no dp conversion applied to the 7.
                            height += 7;
                            params.topMargin = height;
                            titleLayout.setLayoutParams(params);
                            titleLayout.setVisibility(View.VISIBLE);
                            TextView titleDes = titleLayout.findViewById(R.id.cl_title_des);

                            titleDes.setText(house_title);
                            //设置文字大小
                            titleDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fit(activity, 16f));
                            View line = titleLayout.findViewById(R.id.cl_title_layout_pull);
                            // The cast requires the handle view's parent to be a LinearLayout; the
                            // handle is sized 11 by 7 dp with an 8 dp left margin.
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) line.getLayoutParams();
                            params2.width = DensityUtil.dip2px(activity, fit(activity, 11f));
                            params2.height = DensityUtil.dip2px(activity, fit(activity, 7f));
                            params2.leftMargin = DensityUtil.dip2px(activity, fit(activity, 8f));
                            line.setLayoutParams(params2);
                        }

                    }
                }
            }
        });
    }


    public static void destoryView(final ViewGroup parent) {
        // After a 400 ms delay the container is hidden and the GL view switched to
        // render-when-dirty, so it stops redrawing every frame; the view is not removed and can be
        // shown again.
        parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.setVisibility(View.GONE);
                NativeVRView nativeVRView = getNativeVRView(parent);
                if (nativeVRView != null) {
                    nativeVRView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                }
            }
        }, 400);
    }

    public static void doAnimRotation(ViewGroup nativeRenderParent) {
        NativeVRView nativeVRView = getNativeVRView(nativeRenderParent);
        if (nativeVRView != null) {
            // Starts the view's automatic movement with argument 0; stopAutoRotation ends it.
            nativeVRView.doAutoMove(0);
        }
    }

    public static void enableTouchMove(ViewGroup nativeRenderParent, boolean status) {
        NativeVRView nativeVRView = getNativeVRView(nativeRenderParent);
        if (nativeVRView != null) {
            nativeVRView.enableTouchMove(status);
        }
    }

    public static NativeVRView getNativeVRView(ViewGroup nativeRenderParent) {
        NativeVRView nativeVRView = null;
        if (nativeRenderParent != null) {
            // findViewWithTag searches the parent and its descendants; the result is null when the
            // parent is null or no view carries TAG.
            nativeVRView = (NativeVRView) nativeRenderParent.findViewWithTag(TAG);
        }
        return nativeVRView;
    }


    public static Integer getPanoIndexFromUrl(String url) {
        Uri uri = Uri.parse(url);
        try {
            // getQueryParameter returns null for an absent key, and parseInt then throws, as it
            // does for a non-numeric value. Example: ?pano_index=3 gives 3, while ?pano_index=abc
            // or no parameter gives null.
            return Integer.parseInt(uri.getQueryParameter("pano_index"));
        } catch (Exception ex) {
            // 参数缺失或格式不对时返回null
        }
        return null;
    }

    //从url中获取work_code
    public static String getWorkCodeFromUrl(String url) {
        Uri uri = Uri.parse(url);
        String urlPath = uri.getPath();

        if (TextUtils.isEmpty(urlPath)) {
            return null;
        }

        // Returns the first path segment exactly 16 characters long. Example: the path
        // /vr/0123456789abcdef/x splits into an empty segment, vr, 0123456789abcdef and x, and
        // yields the third. No such segment gives null.
        String[] paths = urlPath.split("/");
        for (String path : paths) {
            if (path.length() == 16) {
                return path;
            }
        }

        return null;
    }

    public static void onPause(ViewGroup nativeVRContainer) {
        NativeVRView nativeVRView = getNativeVRView(nativeVRContainer);
        if (nativeVRView != null) {
            // Forwards the host's pause to the native view; onResume below does the same for
            // resume, and both do nothing when no native view is attached.
            nativeVRView.onPause();
        }
    }

    public static void onResume(ViewGroup nativeVRContainer) {
        NativeVRView nativeVRView = getNativeVRView(nativeVRContainer);
        if (nativeVRView != null) {
            nativeVRView.onResume();
        }
    }

    public static void showNativeVr(Context context, Activity activity, ViewGroup nativeRenderParent, NativeVRView.VRViewListener listener) {
        // A missing parent or activity reports onLoadTextureFail, but a missing interceptor or
        // settings below returns with no callback at all, so a listener may hear nothing.
        if (nativeRenderParent == null) {
            if (listener != null) {
                listener.onLoadTextureFail();
            }
            return;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onLoadTextureFail();
            }
            return;
        }
        WebViewCacheInterceptor instance = WebViewCacheInterceptorInst.getInstance().getInterceptor();
        CacheSettingBean cacheSettingBean = WebViewCacheInterceptorInst.getInstance().getCacheSetting();
        if (instance == null) {
            return;
        }
        if (cacheSettingBean == null) {
            return;
        }
        // The render flag is checked again here because the singleton's settings may have changed
        // since checkShowNativeVr ran.
        if (!cacheSettingBean.getConfig().isNavive_render_enable()) {
            if (listener != null) {
                listener.onLoadTextureFail();
            }
            return;
        }
        CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean panoramaData = instance.getPanoramaData();
        CacheSettingBean.DataBean.InitialBean initialBean = instance.getInitialBean();
        CacheSettingBean.DataBean.InitialBean.QuaternionBean quaternion = initialBean.getQuaternion();
        if (panoramaData != null && quaternion != null) {
            String mLeftCubeMap = panoramaData.getLeft();
            String mRightCubeMap = panoramaData.getRight();
            String mBackCubeMap = panoramaData.getBack();
            String mFrontCubeMap = panoramaData.getFront();
            String mUpCubeMap = panoramaData.getUp();
            String mDownCubeMap = panoramaData.getDown();

            // Latitude and longitude are narrowed to float for the builder.
            float mLatitude = (float) initialBean.getLatitude();
            float mLongitude = (float) initialBean.getLongitude();
            // The builder receives the six face strings and the start pose: field of view,
            // position, the four quaternion components, and latitude and longitude.
            GLSurfaceView nativeVRView = new NativeVRView.Builder()
                    .mBackCubeMap(mBackCubeMap)
                    .mLeftCubeMap(mLeftCubeMap)
                    .mRightCubeMap(mRightCubeMap)
                    .mFrontCubeMap(mFrontCubeMap)
                    .mUpCubeMap(mUpCubeMap)
                    .mDownCubeMap(mDownCubeMap)
                    .mFov(initialBean.getFov())
                    .mPosition(initialBean.getPosition())
                    .mQuaternionX(quaternion.getX())
                    .mQuaternionY(quaternion.getY())
                    .mQuaternionZ(quaternion.getZ())
                    .mQuaternionW(quaternion.getW())
                    .mLatitude(mLatitude)
                    .mLongitude(mLongitude)
                    .mVRViewListener(listener)
                    .build(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // The tag lets getNativeVRView, and through it every other helper here, find this view
            // later.
            nativeVRView.setTag(TAG);
            // Index 0 places the renderer beneath the children already in the parent, so they draw
            // over it.
            nativeRenderParent.addView(nativeVRView, 0, layoutParams);

        } else {
            // Without panorama data or a quaternion there is nothing to render, so the listener is
            // told of the failure.
            if (listener != null) {
                listener.onLoadTextureFail();
            }
        }


    }

    public static void stopAutoRotation(ViewGroup nativeRenderParent) {
        NativeVRView nativeVRView = getNativeVRView(nativeRenderParent);
        if (nativeVRView != null) {
            nativeVRView.stopAutoMove();
        }
    }


    /**
     * Returns dp as given, so each size above uses the design dp value directly; DESIGN_DENSITY is
     * not used here.
     */
    private static float fit(Activity activity, float dp) {
        return dp;
    }
}
