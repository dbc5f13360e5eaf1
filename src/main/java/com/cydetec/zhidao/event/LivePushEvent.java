/*
 * Wraps one LivePushBean, which is set at construction and exposed only through a getter.
 */
package com.cydetec.zhidao.event;

import com.cydetec.zhidao.bean.video.LivePushBean;

public class LivePushEvent extends BaseEvent {
    private LivePushBean livePushBean;

    public LivePushEvent(LivePushBean livePushBean) {
        this.livePushBean = livePushBean;
    }

    public LivePushBean getLivePushBean() {
        return livePushBean;
    }
}
