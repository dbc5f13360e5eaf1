/*
 * Declares the title bar calls that the bridge passes on to the fragment: the page title, the
 * navigation animation and two sets of right buttons, given as raw text or as parsed beans.
 */
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseRightButtonBean;

import java.util.List;

/**
 * Title bar calls of the bridge, answered by the fragment that shows the title bar.
 */
interface InnerJsCallback {
    void openNaviAnimation(String data);

    void setPageTitleInNative(String data);

    void setRightButton2InNative(List<BaseRightButtonBean> data);

    void setRightButtonInNative(List<BaseRightButtonBean> data);
}
