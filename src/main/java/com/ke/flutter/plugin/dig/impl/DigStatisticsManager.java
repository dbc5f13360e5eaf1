/*
 * Holds a single lazily created instance that owns one DigApiClient and sends events through it.
 * Each static post overload first gets a DigPostItemData, either built by DigDataFactory or passed
 * in. It then wraps the item in a one-element list and hands it to the client, together with
 * request parameters rebuilt from the SDK dependency and the package name. ContextHolder must hold
 * a context before the first post, because getInstance captures it once for the client and for the
 * package name.
 */
package com.ke.flutter.plugin.dig.impl;

import android.content.Context;
import android.util.Log;

import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigHomeSendApiClient;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class DigStatisticsManager {
    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DigStatisticsManager sInstance;
    private DigApiClient sClient;
    private Context mContext;

    /**
     * sClient is an instance field and is still null when the constructor starts, so a client with
     * the analytics SDK's OkHttp interceptor and a DigUploadConfig is always created here.
     */
    private DigStatisticsManager(Context context) {
        mContext = context;
        if (sClient == null) {
            synchronized (DigStatisticsManager.class) {
                if (sClient == null) {
                    List<Interceptor> interceptorList = new ArrayList<>();
                    interceptorList.add(AnalyticsSdk.getInterceptor());
                    sClient = new DigHomeSendApiClient(context, interceptorList, new DigUploadConfig());
                }
            }
        }
    }

    /**
     * Rebuilt for every upload, so udid, uuid, ssid, token and user agent reflect the dependency's
     * current values. Without a dependency only the package name is set.
     */
    private DigParams constructDigParam() {
        DigParams digParams = new DigParams();
        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        if (dependency != null) {
            digParams.setUdid(dependency.getUdid());
            digParams.setUuid(dependency.getUuid());
            digParams.setSsid(dependency.getSsid());
            digParams.setToken(dependency.getToken());
            digParams.setUserAgent(dependency.getUserAgent());
        }
        digParams.setPkgName(AppUtil.getPackageName(mContext));
        return digParams;
    }

    private DigApiClient getDigClient() {
        return sClient;
    }

    public static DigStatisticsManager getInstance() {
        if (sInstance == null) {
            synchronized (DigStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new DigStatisticsManager(ContextHolder.appContext());
                }
            }
        }
        return sInstance;
    }

    public static void post(String ucid, String event, Map<String, Object> action) {
        DigPostItemData itemBean = DigDataFactory.constructUploadData(ucid, event, null, action);
        getInstance().postData(itemBean);
    }

    /**
     * Each call sends exactly one event. The callback does nothing on success or error, so the
     * caller learns nothing about the outcome.
     */
    private void postData(DigPostItemData itemBean) {
        List<DigPostItemData> list = Collections.singletonList(itemBean);
        getDigClient().postMethod(list, new DigCallBack() {
            @Override
            public void success() {
            }

            @Override
            public void error(Throwable throwable) {

            }
        }, constructDigParam());
    }

    /**
     * Posts with an explicit page ID and the top page's refer. No pid is passed, so the
     * dependency's product ID is used when a dependency exists.
     */
    public static void post(String ucid, String event, Map<String, Object> action, String pg) {
        DigPostItemData itemBean = DigDataFactory.constructUploadData(ucid, event, null, action, pg, null);
        getInstance().postData(itemBean);
    }

    public static void post(String ucid, String event, String pid, Map<String, Object> action) {
        Log.e("DigStatisticsManager", "post evtId: " + ucid);
        DigPostItemData dataItemBean = DigDataFactory.constructUploadData(ucid, event, pid, action);
        getInstance().postData(dataItemBean);
    }

    public static void post(String ucid, String event, String pid, Map<String, Object> action, String pg, String refer) {
        Log.e("DigStatisticsManager", "post evtId: " + ucid);
        DigPostItemData dataItemBean = DigDataFactory.constructUploadData(ucid, event, pid, action, pg, refer);
        getInstance().postData(dataItemBean);
    }

    /**
     * The item is sent as it is, without DigDataFactory filling in SDK fields. A null item would
     * throw at toString, which DigUploadHelper.postData guards against.
     */
    public static void post(DigPostItemData dataItemBean) {
        Log.e("DigStatisticsManager", "post data: " + dataItemBean.toString());
        getInstance().postData(dataItemBean);
    }
}
