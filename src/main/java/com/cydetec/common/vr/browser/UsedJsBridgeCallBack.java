/*
 * createRightButtonBean turns one button's raw data into a bean; share settings arrive as unparsed
 * text.
 */
package com.cydetec.common.vr.browser;

/**
 * BaseJsBridgeCallBack for pages with a title bar: right buttons and share settings.
 */
public interface UsedJsBridgeCallBack extends BaseJsBridgeCallBack {
    BaseRightButtonBean createRightButtonBean(String rightButtonData);

    void setShareConfigInNative(String shareConfig);
}
