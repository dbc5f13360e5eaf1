package com.cydetec.zhidao.event;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: screens register for the events they subscribe to, and poseEvent posts one
 * to every registered subscriber.
 */
public class EventManager {

    private static volatile EventManager instance;

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /** Registering twice is ignored. */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void poseEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
