/*
 * Host-side listener of a verification page: three loading outcomes with progress, then one of two
 * user outcomes, verificationCode with the solved code or userCloseAction.
 */
package com.cydetec.sdk.verification;

/**
 * What the verification page tells its host: loading (start, progress, success, failure), the
 * code the user solved, or that the user closed it.
 */
public interface LJVerificationViewCallback {
    void loadStart();

    void webViewLoadProgress(float progress);

    void loadSuccess();

    void loadFailed(int errorCode);

    void verificationCode(String code);

    void userCloseAction();
}
