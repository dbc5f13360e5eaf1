/*
 * Sends analytics events to a remote tracking endpoint through one shared, lazily built client.
 * Every track method builds a post item with DigPostItemBuilder, then calls send. send attaches
 * request parameters that buildParams assembles fresh on each call. In the main app, identity
 * values are read on every call. Otherwise they are cached in static fields once they are
 * non-empty. The outcome of each post is ignored.
 */
package app.dig.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.dig.DigApiClient;
import com.cydetec.common.dig.DigCallBack;
import com.cydetec.common.dig.DigConfig;
import com.cydetec.common.dig.DigHomeSendApiClient;
import com.cydetec.common.dig.DigParams;
import com.cydetec.common.dig.DigPostItemData;
import com.cydetec.common.utils.system.AppUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.zhidao.base.util.AppInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import app.base2.AppGlobals;

public class AnalyticsTracker {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed tracker.
     */
    private static volatile AnalyticsTracker instance;
    private DigApiClient client;

    /**
     * Used only outside the main app. Each value is fetched again only while it is still empty, so
     * it stays fixed once set.
     */
    private static String cachedUuid;
    private static String cachedToken;

    private AnalyticsTracker(Context context) {
        List<Interceptor> interceptors = new ArrayList<>();
        // The device-id header interceptor is added only in the main app. Elsewhere the client
        // gets an empty interceptor list.
        if (AppGlobals.isZdApp()) {
            interceptors.add(new HeaderInterceptor() {
                @Override
                public HashMap<String, String> headers() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Cydetec-Device-Id", AppInfoUtil.getDeviceId());
                    return headers;
                }
            });
        }
        client = new DigHomeSendApiClient(context, interceptors, new DigConfig() {
            @Override
            public String getServerType() {
                return "https://dig.tracker.example/alliance.gif";
            }

            /**
             * 是否打印日志
             */
            @Override
            public boolean isPrintLogCat() {
                // Logging is switched off for this client.
                return false;
            }
        });
    }

    /**
     * Builds the parameter set for each send. The uuid fills both the uuid and ssid fields.
     */
    private static DigParams buildParams() {
        DigParams params = new DigParams();
        params.setUdid(AppInfoUtil.getDeviceId());
        if (AppGlobals.isZdApp()) {
            params.setUuid(AppInfoUtil.getDeviceUuid());
            params.setSsid(AppInfoUtil.getDeviceUuid());
            params.setToken(AppInfoUtil.getToken());
        } else {
            // An empty value is fetched again on the next call, so a uuid or token that was not
            // ready at first is still picked up later.
            if (TextUtils.isEmpty(cachedUuid)) {
                cachedUuid = AppInfoUtil.getDeviceUuid();
            }
            if (TextUtils.isEmpty(cachedToken)) {
                cachedToken = AppInfoUtil.getToken();
            }
            params.setUuid(cachedUuid);
            params.setSsid(cachedUuid);
            params.setToken(cachedToken);
        }
        params.setUserAgent(AppUtil.getUserAgent(AppGlobals.getContext(), AppGlobals.getUserAgentPrefix()));
        params.setPkgName(AppInfoUtil.getPackageName2());

        return params;
    }

    /**
     * The context comes from AppGlobals, so the first call needs AppGlobals to be initialised
     * already.
     */
    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker(AppGlobals.getContext());
                }
            }
        }
        return instance;
    }

    private void send(DigPostItemData digData) {
        // Each post carries a single item. Both callbacks are empty, so callers learn nothing
        // about success or failure.
        client.postMethod(Collections.singletonList(digData), new DigCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void error(Throwable error) {

            }
        }, buildParams());
    }

    /**
     * A null or empty uiCode makes the builder use the current page id instead.
     */
    public void trackEvent(String eventId, String event, String uiCode, Map<String, Object> map) {
        DigPostItemData digData = DigPostItemBuilder.buildPostItem(eventId, event, uiCode, map);
        instance.send(digData);
    }

    /**
     * The three-argument form, like track, trackClick and trackAction below, goes through
     * trackEventSimple and buildBasePostItem, so none of them passes a page code.
     */
    public void trackEvent(String eventId, String event, Map<String, Object> map) {
        trackEventSimple(eventId, event, map);
    }

    public void trackEventSimple(String eventId, String event, Map<String, Object> map) {
        DigPostItemData digData = DigPostItemBuilder.buildBasePostItem(eventId, event, map);
        instance.send(digData);
    }

    /**
     * The short forms that other screens call: an event with no page code, as trackEventSimple.
     */
    public void track(String eventId, String event, Map<String, Object> map) {
        trackEventSimple(eventId, event, map);
    }

    /** The short form with a page code, as trackEvent. */
    public void track(String eventId, String event, String uiCode, Map<String, Object> map) {
        trackEvent(eventId, event, uiCode, map);
    }

    public void trackClick(String eventId, String event, Map<String, Object> map) {
        trackEventSimple(eventId, event, map);
    }

    public void trackAction(String eventId, String event, Map<String, Object> map) {
        trackEventSimple(eventId, event, map);
    }

}
