/*
 * Declares what clients can do with a wallet page: load urls or PDFs, set up the title and
 * navigation bar, and show loading, error or token states.
 */
package com.renrevio.walletsdk.contract;

import com.renrevio.walletsdk.model.BKWalletNavSettings;

/**
 * A wallet web page as its clients, its action handler and its presenter see it.
 */
public interface IBKWalletWebView {
    void getSchemeUrl(String scheme);

    void loadUrl(String url);

    void openPDF(String pdfUrl);

    void initNavSettings(BKWalletNavSettings navSettings);

    void setTitleText(String titleText);

    void showTitleClose(boolean isShowTitleClose);

    void showTitleProgressBar(boolean isShowProgressBar, int newProgress);

    void dismissLoadingView();

    void showNetWorkErrorView();

    void showTokenInvalid();

    /**
     * The presenter calls onSuccess, onError and onCompleted with the BKWalletAction it started,
     * which lets the page tell a scheme fetch from a picture download.
     */
    void onSuccess(Object obj, Object action);

    void onCompleted(Object action);

    void onError(Object action, int errCode, String errMsg, String errDetail);
}
