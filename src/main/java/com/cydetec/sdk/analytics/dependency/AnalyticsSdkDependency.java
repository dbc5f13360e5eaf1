/*
 * Getter-only contract the host app implements to supply identity, session, channel, user agent,
 * product and city strings, plus an optional coordinate pair.
 */
package com.cydetec.sdk.analytics.dependency;

/**
 * What the app tells the analytics SDK about the user, the device and its location.
 */
public interface AnalyticsSdkDependency {
    /** {longitude, latitude}, or null when unknown. */
    double[] getLongitudeAndLatitude();

    String getChannel();

    String getSsid();

    String getToken();

    String getUdid();

    String getUserAgent();

    String getUuid();

    String getUcid();

    String getProductId();

    String getCityId();
}
