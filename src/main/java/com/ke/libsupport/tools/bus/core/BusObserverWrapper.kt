/*
 * Wraps an observer for BusLiveData with no lifecycle binding, and keeps the observer in a private
 * field.
 */
package com.ke.libsupport.tools.bus.core

import androidx.lifecycle.Observer


/** 普通观察类的 Observer 包装类 **/
internal class BusObserverWrapper<T> constructor(
    mObserver: Observer<in T>,
    mBusLiveData: BusLiveData<T>
) : BusObserver<T>(mObserver, mBusLiveData) {

    private val observer = mObserver
}
