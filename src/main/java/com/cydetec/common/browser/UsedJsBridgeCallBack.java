/*
 * Extends the base bridge callback for title bar pages: it turns one right button's raw data into
 * a bean and takes the page's share settings as text.
 */
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseRightButtonBean;

/**
 * BaseJsBridgeCallBack for pages with a title bar: right buttons and share settings.
 */
@SuppressWarnings("deprecation")
public interface UsedJsBridgeCallBack extends BaseJsBridgeCallBack {
    BaseRightButtonBean createRightButtonBean(String rightButtonData);

    void setShareConfigInNative(String shareConfig);
}
