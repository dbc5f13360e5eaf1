package com.cydetec.common.vr.webview;

/**
 * How a host uses a VR page (VrWebviewFragment.useConfig): supportLottie false leaves out the
 * animated (Lottie) video loading of the page.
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
