package com.cydetec.common.vr.base;

/**
 * What a VR page in another process asks of the app's process (messages answered by WebViewServer), and its closing.
 */
public interface OnHandlerActionListener {
}
