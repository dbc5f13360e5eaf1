/*
 * Keeps one shared map from string keys to BusLiveData and creates each entry lazily on its first
 * lookup.
 */
package com.ke.libsupport.tools.bus.core



/**
 * 内部 LiveData 的管理类
 *
 * */
internal class LiveDataBusCore {
    companion object {
        /** 单例对象 */
        val instance = LiveDataBusCore()
    }

    /** 内部存储的 LiveData 集合 */
    internal val mBusMap by lazy { mutableMapOf<String, BusLiveData<*>>() }

    /** 获取或创建 BusLiveData */
    @Suppress("UNCHECKED_CAST")
    fun <T> getOrCreateLiveData(key: String): BusLiveData<T> {
        // The cast is unchecked, so a key first created with another T still returns that same
        // instance.
        return mBusMap.getOrPut(key) {
            BusLiveData<T>(key)
        } as BusLiveData<T>
    }

}
