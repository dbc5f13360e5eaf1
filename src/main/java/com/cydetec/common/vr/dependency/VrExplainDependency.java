package com.cydetec.common.vr.dependency;

/**
 * The host's audio recorder and player for the VR explain pages, handed in by VrBase.setVrExplainDependency.
 */
public interface VrExplainDependency {

    interface ILJVRAudioSDKCallback {
        void doCallback(int state, String msg);
    }
}
