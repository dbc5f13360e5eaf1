/*
 * Builds AnalyticsEventBean records prefilled with app version, network type, carrier, a first-day
 * flag and a user id from the sensors API, plus the ucid, product, ssid and city ids from the
 * AnalyticsSdk dependency when one is set. newAnalyticsEventBeanForExternalEvent starts from that
 * bean and adds a timestamp and the current and previous page from AnalyticsStateManager. Fields
 * passed as null or zero are for callers to fill.
 */
package com.cydetec.sdk.analytics.internal.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.dig.DigUtils;
import com.cydetec.common.dig.sensors.MySensorsDataAPI;
import com.cydetec.common.utils.ContextHolder;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.analytics.AnalyticsSdk;
import com.cydetec.sdk.analytics.dependency.AnalyticsSdkDependency;
import com.cydetec.common.dig.analytics.AnalyticsStateManager;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

public class StorageUtils {
    /**
     * Synchronized on the StorageUtils class, so concurrent callers build beans one at a time.
     */
    public static synchronized AnalyticsEventBean newAnalyticsEventBean() {
        Context context = ContextHolder.appContext();

        String provider = DigUtils.getNetworkProvider(context);
        String netType = getConnectionType(NetworkUtil.getConnectionTypeNew(context));
        // netWifi is "1" only when the raw network code was 1, which maps to "wifi".
        String netWifi = TextUtils.equals(netType, "wifi") ? "1" : "0";
        String isFirstDay = MySensorsDataAPI.getInstance().isFirstDay() ? "1" : "0";
        String loginId = MySensorsDataAPI.getInstance().getLoginId();
        // The login id is preferred; an empty one falls back to the distinct id.
        String ssId = TextUtils.isEmpty(loginId) ? MySensorsDataAPI.getInstance().getDistinctId() : loginId;

        AnalyticsSdkDependency dependency = AnalyticsSdk.getDependency();
        // Without a dependency the four dependency ids are null; every other argument matches the
        // branch below.
        if (dependency == null) {
            return new AnalyticsEventBean(DeviceUtils.getAppVersion(), "2.3.8.3",
                    null, null, null, null, netType, netWifi, provider, 0L, 0.0, 0.0, null, null, null, null, null, null, null,
                    isFirstDay, null, null, null, ssId, null);
        }

        return new AnalyticsEventBean(DeviceUtils.getAppVersion(), "2.3.8.3",
                dependency.getUcid(), dependency.getProductId(), dependency.getSsid(),
                dependency.getCityId(), netType, netWifi, provider, 0L, 0.0, 0.0, null, null, null, null, null, null, null,
                isFirstDay, null, null, null, ssId, null);
    }

    public static AnalyticsEventBean newAnalyticsEventBeanForExternalEvent() {
        AnalyticsEventBean eventBean = newAnalyticsEventBean();

        eventBean.mTimestamp = AnalyticsTools.getEventTime();

        AnalyticsStateManager activityStateManager = AnalyticsStateManager.getInstance();
        // Page fields reflect the state manager at the moment the bean is built, not when the
        // event is later stored.
        eventBean.mUiCode = activityStateManager.getCurrentUiCode();
        eventBean.mPageClassName = activityStateManager.getCurrentActivityClass();
        eventBean.mRefererUiCode = activityStateManager.getPreviousUiCode();
        eventBean.mRefererClassName = activityStateManager.getPreviousActivityClass();

        return eventBean;
    }

    /**
     * Maps NetworkUtil codes to labels: 4 gives "4g", 99 gives "disconnected", and any unlisted
     * code such as 5 gives "unknown".
     */
    private static String getConnectionType(byte NetworkType) {
        switch (NetworkType) {
            case 1:
                return "wifi";
            case 2:
                return "2g";
            case 3:
                return "3g";
            case 4:
                return "4g";
            case 99:
                return "disconnected";
            default:
                return "unknown";
        }
    }
}
