/*
 * Delivers a fetched sampling bean, or null when none is available.
 */
package com.ke.httpserver.sample;

interface SampleCallback {
    void onSampleReceived(LJSampleBean bean);
}
