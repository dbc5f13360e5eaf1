/*
 * Every lookup ends in the shared core's getOrCreateLiveData, so the first caller of a key creates
 * its LiveData and every later caller receives that same object.
 */
package app.bus

import com.ke.libsupport.tools.bus.core.BusLiveData
import com.ke.libsupport.tools.bus.core.LiveDataBusCore

/**
 * The live guide's event bus: one LiveData a key (the bus core of com.ke.libsupport.tools.bus),
 * shared by all who name the key. get, with and channel are the same lookup under the names that
 * the callers use; without a type argument a key's LiveData is read as Any?.
 */
object LiveBus {

    fun get(key: String): BusLiveData<Any?> = LiveDataBusCore.instance.getOrCreateLiveData(key)

    /**
     * The vararg Unit parameter is never read; it only gives the typed overloads a signature
     * distinct from the untyped ones, and T is whatever the caller asks for, with nothing checking
     * it against the values posted under the key.
     */
    fun <T> get(key: String, vararg typed: Unit): BusLiveData<T> = LiveDataBusCore.instance.getOrCreateLiveData(key)

    fun with(key: String): BusLiveData<Any?> = get(key)

    fun <T> with(key: String, vararg typed: Unit): BusLiveData<T> = get<T>(key)

    fun channel(key: String): BusLiveData<Any?> = get(key)

    fun <T> channel(key: String, vararg typed: Unit): BusLiveData<T> = get<T>(key)
}
