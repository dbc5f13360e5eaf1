/*
 * Lazy wrapper over BaseStore.obtain that keeps the first store it gets.
 */
package com.ke.live.architecture.ktx

import com.ke.live.architecture.store.BaseStore

/** `val store by StoreCreateLazy(X::class.java)`: the one store of that class, obtained on first use. */
class StoreCreateLazy<T : BaseStore>(private val clazz: Class<T>) : Lazy<T> {
    private var store: T? = null

    /**
     * Once cached, reads return that store even after its onRelease, when obtain would build a new
     * one.
     */
    override val value: T
        get() = store ?: BaseStore.obtain(clazz).also { store = it }

    override fun isInitialized(): Boolean = store != null

    companion object {
        /** The stores that stand now, by class. */
        val storeMap: Map<Class<*>, BaseStore> get() = BaseStore.getStores()
    }
}
