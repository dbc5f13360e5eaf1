/*
 * Event wrapping one LivePushBean, stored as given with no setter to replace it.
 */
package app.event;

import com.cydetec.zhidao.event.BaseEvent;

import com.cydetec.zhidao.bean.video.LivePushBean;

public class LivePushEvent extends BaseEvent {
    private LivePushBean pushBean;

    public LivePushEvent(LivePushBean pushBean) {
        this.pushBean = pushBean;
    }

    public LivePushBean getPushBean() {
        return this.pushBean;
    }
}
