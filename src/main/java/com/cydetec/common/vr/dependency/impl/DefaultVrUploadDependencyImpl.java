/*
 * Empty default bodies for the three upload callback methods, so a subclass overrides only what it
 * needs.
 */
package com.cydetec.common.vr.dependency.impl;

import com.cydetec.common.vr.dependency.VrExplainDependency;

/**
 * An upload callback of the explain recorder that answers only what a caller overrides (the
 * others do nothing).
 */
public abstract class DefaultVrUploadDependencyImpl implements VrExplainDependency.ILJVRUploadCallback {
    /**
     * State and msg are dropped here unless a subclass overrides this method.
     */
    @Override
    public void doCallback(int state, String msg) {
    }

    @Override
    public void onError(int errorNo) {
    }

    @Override
    public void onSuccess() {
    }
}
