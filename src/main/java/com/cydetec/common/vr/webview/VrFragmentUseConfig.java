/*
 * Holds one choice of the host as a flag that is true until setSupportLottie changes it.
 */
package com.cydetec.common.vr.webview;

/**
 * How a host uses a VR page (VrWebviewFragment.useConfig): whether it may show Lottie animations
 * (the page has none).
 */
public class VrFragmentUseConfig {
    private boolean supportLottie = true;

    public boolean getSupportLottie() {
        return supportLottie;
    }

    public void setSupportLottie(boolean supportLottie) {
        this.supportLottie = supportLottie;
    }
}
