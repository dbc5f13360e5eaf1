/*
 * Records a dialog button press. The required basic fields come first, then the fixed id, with the
 * raw button int stored under "which".
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.EventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A button of a dialog was clicked; which is the button (DialogInterface.BUTTON_*).
 */
public class DialogButtonClickEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "dialog_click";

    private final EventBasicBean mEventBasicBean;
    private final int mWhich;

    public DialogButtonClickEvent(EventBasicBean eventBasicBean, int which) {
        mEventBasicBean = eventBasicBean;
        mWhich = which;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // There is no null guard, so a null basic bean throws here.
        mEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        analyticsEventBean.mEventId = EVENT_ID;
        // The int is stored as a JSON number, so the standard buttons appear as negative values
        // (positive -1, negative -2, neutral -3).
        analyticsEventBean.mEventData.addProperty("which", mWhich);
    }

    @Override
    public String toString() {
        return "DialogButtonClick: " + mWhich + ", " + mEventBasicBean;
    }
}
