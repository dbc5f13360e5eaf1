/*
 * Common contract for every event type here: each one writes its id and data into a shared
 * AnalyticsEventBean before the bean is stored.
 */
package com.cydetec.sdk.analytics.internal.event;

import com.cydetec.sdk.analytics.internal.storage.bean.AnalyticsEventBean;

/**
 * Something that writes its part of an event into the bean that is stored.
 */
public interface AnalyticsEventBeanGenerator {
    void fillAnalyticsEventField(AnalyticsEventBean analyticsEventBean);
}
