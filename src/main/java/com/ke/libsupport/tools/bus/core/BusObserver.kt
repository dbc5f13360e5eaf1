/*
 * Passes every value unchanged to the wrapped observer; the class is open, so subclasses can
 * override onChanged to decide first.
 */
package com.ke.libsupport.tools.bus.core

import androidx.lifecycle.Observer

/**
 * Base of the bus's observer wrappers: passes each value of the key's LiveData on to the
 * observer the caller gave.
 */
internal open class BusObserver<T>(
    private val observer: Observer<in T>,
    private val liveData: BusLiveData<T>
) : Observer<T> {

    override fun onChanged(t: T) {
        observer.onChanged(t)
    }
}
