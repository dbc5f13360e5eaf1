/*
 * Base for the SDK player listener that stubs six callbacks with empty bodies, so subclasses
 * override only what they need and implement any remaining interface methods.
 */
package com.cydetec.zhidao.projectionscreen.listener;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;

public abstract class PrireVioPlayerListener implements ILelinkPlayerListener {
    @Override
    public void onLoading() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onVolumeChanged(float v) {

    }

    @Override
    public void onSeekComplete(int i) {

    }

    @Override
    public void onInfo(int i, int i1) {

    }

    @Override
    public void onInfo(int i, String s) {

    }
}
