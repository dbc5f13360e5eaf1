/*
 * Gives store subclasses a reflective reset of all their LiveData fields.
 */
package com.ke.live.presenter.store

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.ke.live.architecture.store.BaseStore

/** The live guide's stores: their LiveData fields are cleared (cleanLiveData) when released. */
open class BaseGlobalStore : BaseStore() {

    /** Sets every MutableLiveData field of the store back to null. */
    protected fun cleanLiveData() {
        var c: Class<*>? = javaClass
        // getDeclaredFields sees only one class's own fields, so the loop climbs from the runtime
        // class up to, but not including, BaseGlobalStore. For A extends B extends BaseGlobalStore
        // it scans A, then B.
        while (c != null && c != BaseGlobalStore::class.java) {
            for (field in c.declaredFields) {
                if (MutableLiveData::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    // A field that is still null is skipped.
                    val liveData = field.get(this) as MutableLiveData<*>? ?: continue
                    @Suppress("UNCHECKED_CAST")
                    val ld = liveData as MutableLiveData<Any?>
                    // setValue is allowed only on the main thread, so other threads post the null,
                    // which lands later.
                    if (Looper.myLooper() == Looper.getMainLooper()) ld.value = null else ld.postValue(null)
                }
            }
            c = c.superclass
        }
    }
}
