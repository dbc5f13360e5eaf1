/*
 * Wraps EventBus.getDefault(). register and unRegister check isRegistered first, so a repeated
 * call does nothing instead of reaching the bus twice.
 */
package com.cydetec.zhidao.event

import org.greenrobot.eventbus.EventBus

/**
 * The app's event bus: screens register for the events they subscribe to, and poseEvent posts one
 * to every registered subscriber. Java reaches it through getInstance(), Kotlin directly.
 */
object EventManager {

    @JvmStatic
    fun getInstance(): EventManager = this

    /** Registering twice is ignored. */
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unRegister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    /**
     * Same as unRegister, under the other spelling.
     */
    fun unregister(subscriber: Any) {
        unRegister(subscriber)
    }

    fun poseEvent(event: Any) {
        EventBus.getDefault().post(event)
    }
}
