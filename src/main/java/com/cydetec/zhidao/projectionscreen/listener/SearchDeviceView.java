/*
 * View contract that SearchDevicePresenter drives: it receives device list updates, connection
 * success and short messages.
 */
package com.cydetec.zhidao.projectionscreen.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

public interface SearchDeviceView {

    void upDeviceData(List<LelinkServiceInfo> mListDts);


    void onConnect();

    void toast(String msg);
}
