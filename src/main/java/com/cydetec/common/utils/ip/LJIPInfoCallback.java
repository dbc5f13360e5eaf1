/*
 * Single-method callback that delivers a looked-up public IP, or null on failure.
 */
package com.cydetec.common.utils.ip;

/**
 * Receives the public IP found by a lookup, or null when the lookup failed.
 */
public interface LJIPInfoCallback {
    void onIPResult(String ip);
}
