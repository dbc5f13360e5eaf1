/*
 * Records a checked-state change. Optional view fields come first, then the fixed event id and a
 * string checked flag are added to the event data.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A check box or switch was checked or unchecked.
 */
public class CompoundButtonCheckChangeEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "check_change";

    private final ViewEventBasicBean mViewEventBasicBean;
    private final boolean mIsChecked;

    public CompoundButtonCheckChangeEvent(ViewEventBasicBean viewEventBasicBean, boolean isChecked) {
        mViewEventBasicBean = viewEventBasicBean;
        mIsChecked = isChecked;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // A null view bean is allowed: the event is still stored, with only the id and the checked
        // flag.
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        }
        analyticsEventBean.mEventId = EVENT_ID;
        // The flag is written as the string "1" or "0", not as a JSON boolean; for example,
        // ticking a box adds checked:"1".
        analyticsEventBean.mEventData.addProperty("checked", mIsChecked ? "1" : "0");
    }

    @Override
    public String toString() {
        return "CompoundButtonCheckChangeEvent: " + mViewEventBasicBean + ", checked: " + mIsChecked;
    }
}
