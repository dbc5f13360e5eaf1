/*
 * One class covers two event kinds, a list item shown and a scroll view scrolled. The static
 * factories choose the id, and fillAnalyticsEventField branches on that id to pick the data keys.
 * mPosition doubles as the scroll offset for scroll view events.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.event.bean.ViewEventBasicBean;
import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * A list showed an item (its position), or a scroll view was scrolled (its offset, and whether it
 * reached the bottom).
 */
public class ListScrollEvent implements AnalyticsEventBeanGenerator {
    public static final String EVENT_ID_LIST = "list_scroll";
    public static final String EVENT_ID_SCROLL_VIEW = "scroll_view";

    private final ViewEventBasicBean mViewEventBasicBean;
    private final String mEventId;
    private final int mPosition;
    /**
     * Holds -1 for list events; only the scroll branch reads it.
     */
    private final int mScrolledToBottom;

    /**
     * The constructor is private so that only the two factories build instances, which keeps the
     * id and the use of the fields consistent.
     */
    private ListScrollEvent(ViewEventBasicBean viewEventBasicBean, String eventId, int position, int scrolledToBottom) {
        mViewEventBasicBean = viewEventBasicBean;
        mEventId = eventId;
        mPosition = position;
        mScrolledToBottom = scrolledToBottom;
    }

    public static ListScrollEvent newListEvent(ViewEventBasicBean viewEventBasicBean, int position) {
        // -1 fills the to_bottom slot, which the list branch never writes.
        return new ListScrollEvent(viewEventBasicBean, EVENT_ID_LIST, position, -1);
    }

    public static ListScrollEvent newScrollViewEvent(ViewEventBasicBean viewEventBasicBean, int scrolledY, int scrolledToBottom) {
        return new ListScrollEvent(viewEventBasicBean, EVENT_ID_SCROLL_VIEW, scrolledY, scrolledToBottom);
    }

    @Override
    public void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean) {
        if (mViewEventBasicBean != null) {
            mViewEventBasicBean.fillAnalyticsEventField(analyticsEventBean);
        }
        analyticsEventBean.mEventId = mEventId;
        // Any id other than list_scroll takes the scroll branch. For example,
        // newScrollViewEvent(bean, 480, 1) yields scrolled_y 480 and to_bottom 1, while
        // newListEvent(bean, 7) yields only position 7.
        if (EVENT_ID_LIST.equals(mEventId)) {
            analyticsEventBean.mEventData.addProperty("position", mPosition);
        } else {
            analyticsEventBean.mEventData.addProperty("scrolled_y", mPosition);
            analyticsEventBean.mEventData.addProperty("to_bottom", mScrolledToBottom);
        }
    }

    @Override
    public String toString() {
        // Prints the shared int for both kinds, whether it is a position or an offset.
        return mEventId + ": " + mPosition + ", " + mViewEventBasicBean;
    }
}
