/*
 * MutableLiveData tagged with its bus key. On the main thread post uses setValue, so observers run
 * at once; elsewhere it uses postValue, which delivers only the latest pending value.
 */
package com.ke.libsupport.tools.bus.core

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * The LiveData of one bus key (LiveDataBusCore keeps one per key).
 */
class BusLiveData<T>(val key: String) : MutableLiveData<T>() {

    /** Sends the value: at once on the main thread, else posted to it. */
    fun post(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }
}
