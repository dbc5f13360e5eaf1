/*
 * A single no-argument callback; the implementer decides how to respond.
 */
package com.cydetec.zhidao.live.utils.video.core;

/** Told when the room's token is no longer accepted (the app must fetch a new one). */
public interface TokenOutOfDateListener {
    void onTokenOutOfDate();
}
