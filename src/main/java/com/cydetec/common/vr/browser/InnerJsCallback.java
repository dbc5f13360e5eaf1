/*
 * Animation and title arrive as raw strings, but right buttons as lists of BaseRightButtonBean
 * already parsed.
 */
package com.cydetec.common.vr.browser;

import java.util.List;

/**
 * Title bar calls of the VR bridge.
 */
public interface InnerJsCallback {
    void openNaviAnimation(String data);

    void setPageTitleInNative(String data);

    void setRightButtonInNative(List<BaseRightButtonBean> data);

    void setRightButton2InNative(List<BaseRightButtonBean> data);
}
