/*
 * Adds two required hooks. The right-button data arrives as a string, and the implementer builds a
 * BaseRightButtonBean from it.
 */
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseRightButtonBean;

/**
 * AbBaseJsBridgeCallBack for pages with a title bar: right buttons and share settings.
 */
public abstract class AbWithTitleJsBridgeCallBack extends AbBaseJsBridgeCallBack {
    public abstract BaseRightButtonBean createRightButtonBean(String rightButtonData);

    public abstract void setShareConfigInNative(String shareConfig);
}
