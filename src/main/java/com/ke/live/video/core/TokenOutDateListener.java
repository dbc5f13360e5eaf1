/*
 * One callback, onTokenOutDate; VideoRoomManagerConfig keeps one such listener.
 */
package com.ke.live.video.core;

public interface TokenOutDateListener {

    void onTokenOutDate();
}
