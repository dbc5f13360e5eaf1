package com.ke.libsupport.tools.bus.core

import androidx.lifecycle.MutableLiveData

/**
 * The LiveData of one bus key (LiveDataBusCore keeps one per key).
 */
class BusLiveData<T>(val key: String) : MutableLiveData<T>()
