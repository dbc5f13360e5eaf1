/*
 * Builds the app start or app end record. The shared basic fields come from EventBasicBean first,
 * then this class sets the event id and display name from the type flag.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * The app came to the foreground ("1") or went to the background ("0").
 */
public class AppStartStopEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID_START = "app_start";
    public static final String EVENT_ID_STOP = "app_end";

    private final EventBasicBean mEventBasicBean;
    private final String mEventType;

    public AppStartStopEvent(EventBasicBean eventBasicBean, String eventType) {
        mEventBasicBean = eventBasicBean;
        mEventType = eventType;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // There is no null guard here, so the basic bean is required. It is applied first, so the
        // id and name set below overwrite any values it wrote to those fields.
        mEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        // Only the exact string "1" means start; "0", null or any other value is recorded as
        // app_end with the name "App End".
        boolean start = "1".equals(mEventType);
        analyticsEventBean.mEventId = start ? EVENT_ID_START : EVENT_ID_STOP;
        analyticsEventBean.mEventName = start ? "App Start" : "App End";
    }

    @Override
    public String toString() {
        return "AppStartStop: " + mEventType + ", " + mEventBasicBean;
    }
}
