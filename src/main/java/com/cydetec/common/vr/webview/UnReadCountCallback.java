/*
 * Keyed by conversation id in the maps that VrRtcDependency loads and registers counts for.
 */
package com.cydetec.common.vr.webview;

/**
 * Unread message count of a conversation.
 */
public interface UnReadCountCallback {
    void loadUnReadCountSuccess(String ucId, int unReadCount);
}
