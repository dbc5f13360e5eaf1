/*
 * Callback interface that receives every recorded analytics event, already serialized to a JSON
 * string.
 */
package com.cydetec.sdk.analytics.dependency;

/**
 * Told of each analytics event as it is recorded, as JSON.
 */
public interface AnalyticsInputEventListener {
    void onInputEvent(String eventJson);
}
