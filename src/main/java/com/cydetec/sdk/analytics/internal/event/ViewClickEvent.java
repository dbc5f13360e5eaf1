/*
 * Records a plain view click: optional view fields, then the fixed event id.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A view was clicked.
 */
public class ViewClickEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "view_click";

    private final ViewEventBasicBean mViewEventBasicBean;

    public ViewClickEvent(ViewEventBasicBean viewEventBasicBean) {
        mViewEventBasicBean = viewEventBasicBean;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // When the view bean is null, the stored event carries only the id.
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        }
        // The id is set after the view bean, so it overwrites any id that bean wrote.
        analyticsEventBean.mEventId = EVENT_ID;
    }

    @Override
    public String toString() {
        return "ViewClickEvent: " + mViewEventBasicBean;
    }
}
