/*
 * Records page enter or leave. The required basic fields come first, then the id and name chosen
 * by the type flag, and finally every extra param is merged into the event data.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

import java.util.Map;

/**
 * A page was entered ("1") or left ("0"); the page's extra params go into the event data.
 */
public class PageEnterLeaveEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID_ENTER = "page_enter";
    public static final String EVENT_ID_LEAVE = "page_leave";

    private final EventBasicBean mEventBasicBean;
    private final String mEventType;
    private final JsonObject mExtraParams;

    public PageEnterLeaveEvent(EventBasicBean eventBasicBean, String eventType, JsonObject extraParams) {
        mEventBasicBean = eventBasicBean;
        mEventType = eventType;
        mExtraParams = extraParams;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        mEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        // Only "1" counts as enter; any other value, null included, records page_leave.
        boolean enter = "1".equals(mEventType);
        analyticsEventBean.mEventId = enter ? EVENT_ID_ENTER : EVENT_ID_LEAVE;
        analyticsEventBean.mEventName = enter ? "Page Enter" : "Page Leave";
        // Extras are copied last and key by key, so an extra whose key matches one already in
        // mEventData replaces that entry; a null extras object adds nothing.
        if (mExtraParams != null) {
            for (Map.Entry<String, JsonElement> entry : mExtraParams.entrySet()) {
                analyticsEventBean.mEventData.add(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return "PageEnterLeave: " + mEventType + ", " + mEventBasicBean + ", extras: " + mExtraParams;
    }
}
