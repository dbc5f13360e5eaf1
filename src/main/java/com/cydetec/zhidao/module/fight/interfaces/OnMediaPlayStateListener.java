/*
 * Playback callbacks: completion, time updates given as two ints, and error messages.
 */
package com.cydetec.zhidao.module.fight.interfaces;

public interface OnMediaPlayStateListener {
    void onComplete();
    void onUpdate(int playTime, int second);
    void onError(String msg);
}
