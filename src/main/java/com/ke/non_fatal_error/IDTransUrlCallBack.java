/*
 * A single-method callback, so a lambda can implement it.
 */
package com.ke.non_fatal_error;

/**
 * Told of the feedback page URL that the gateway gave for an error id.
 */
public interface IDTransUrlCallBack {
    void onUrlResponse(String url);
}
