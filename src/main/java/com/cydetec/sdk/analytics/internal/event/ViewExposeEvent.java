/*
 * Records a view becoming visible: optional view fields, then the fixed event id.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A view was shown (exposed) on the screen.
 */
public class ViewExposeEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "view_expose";

    private final ViewEventBasicBean mViewEventBasicBean;

    public ViewExposeEvent(ViewEventBasicBean viewEventBasicBean) {
        mViewEventBasicBean = viewEventBasicBean;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        if (mViewEventBasicBean != null) {
            // When the view bean is null, the event is still produced, with only the id set.
            mViewEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        }
        // The id is set last, so it overwrites any id the view bean wrote.
        analyticsEventBean.mEventId = EVENT_ID;
    }

    @Override
    public String toString() {
        return "ViewExposeEvent: " + mViewEventBasicBean;
    }
}
