/*
 * Binds a bus observer to a LifecycleOwner so that, on ON_DESTROY, it detaches itself from both
 * the BusLiveData and the owner's lifecycle.
 */
package com.ke.libsupport.tools.bus.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent


/** 实现自动反注册功能的 Observer 包装类 */
internal class BusLifecycleObserver<T>(
    private val observer: Observer<in T>,
    private val owner: LifecycleOwner,
    private val liveData: BusLiveData<T>
) : BusObserver<T>(observer, liveData), LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun
        onDestroy() {
        liveData.removeObserver(observer)
        // Also unregisters this wrapper, so the destroyed owner stops dispatching lifecycle events
        // to it.
        owner.lifecycle.removeObserver(this)
    }
}
