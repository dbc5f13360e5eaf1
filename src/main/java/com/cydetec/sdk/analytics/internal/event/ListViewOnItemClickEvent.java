/*
 * Records a list item click. Optional view fields come first, then the fixed id and the xpath of
 * the enclosing list.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * An item of a list view was clicked; the list is named by its xpath.
 */
public class ListViewOnItemClickEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID = "list_item_click";

    private final ViewEventBasicBean mViewEventBasicBean;
    private final String mListXPath;

    public ListViewOnItemClickEvent(ViewEventBasicBean viewEventBasicBean, String listXPath) {
        mViewEventBasicBean = viewEventBasicBean;
        mListXPath = listXPath;
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        // A null view bean still produces an event, holding the id and list_xpath only.
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        }
        analyticsEventBean.mEventId = EVENT_ID;
        // Gson's addProperty stores a null xpath as a JSON null rather than skipping the key.
        analyticsEventBean.mEventData.addProperty("list_xpath", mListXPath);
    }

    @Override
    public String toString() {
        return "ListViewOnItemClickEvent: " + mViewEventBasicBean + ", list: " + mListXPath;
    }
}
