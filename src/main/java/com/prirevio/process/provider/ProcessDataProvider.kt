/*
 * Keeps two separate registries, main and sub, that map a message's what code to a
 * CommonDataCallback which builds the reply Message. A caller either registers its own callback
 * for a code or hands over a map of fixed values. For a value map, a generated callback wraps the
 * stored value with MessageUtils.fillMsg on each request. A lookup with no callback for the code
 * falls back to an empty Message.
 */
package com.prirevio.process.provider

import android.os.Message

import com.prirevio.process.callback.CommonDataCallback
import com.cydetec.common.vr.util.MessageUtils

object ProcessDataProvider {

    private val mainProviderMap: MutableMap<Int, CommonDataCallback> by lazy{ mutableMapOf()}
    private val subProviderMap: MutableMap<Int, CommonDataCallback> by lazy{ mutableMapOf()}
    internal val mainValueMap: MutableMap<Int, Any?> by lazy{ mutableMapOf()}
    internal val subValueMap: MutableMap<Int, Any?> by lazy{ mutableMapOf()}

    /**
     * Example: a msg whose what is 5, with nothing registered under 5, gets a fresh
     * Message.obtain() rather than null.
     */
    fun getMainDataFromProvider(msg:Message):Message {
        return mainProviderMap[msg.what]?.getData(msg)?:Message.obtain()
    }

    fun getSubDataFromProvider(msg:Message):Message {
        return subProviderMap[msg.what]?.getData(msg)?:Message.obtain()
    }

    fun registerMainDataProvider(type:Int,callback:CommonDataCallback){
        mainProviderMap[type] = callback
    }

    fun registerSubDataProvider(type:Int,callback:CommonDataCallback){
        subProviderMap[type] = callback
    }


    fun unregisterMainDataProvider(type: Int){
        mainProviderMap.remove(type)
    }

    fun unregisterSubDataProvider(type:Int){
        subProviderMap.remove(type)
    }

    fun registerMainDataProvider(map:Map<Int,Any?>){
        mainValueMap.putAll(map)
        // Each callback reads mainValueMap when a request arrives, so a later write to that
        // internal map changes the reply; a repeated code overwrites both the value and the
        // callback.
        map.entries.forEach {
            mainProviderMap[it.key] = object : CommonDataCallback {
                override fun getData(msg: Message):Message {
                    return MessageUtils.fillMsg(it.key,mainValueMap[it.key])
                }
            }
        }
    }

    fun registerSubDataProvider(map:Map<Int,Any?>){
        subValueMap.putAll(map)
        map.entries.forEach {
            subProviderMap[it.key] = object :CommonDataCallback {
                override fun getData(msg: Message): Message {
                    return MessageUtils.fillMsg(it.key,subValueMap[it.key])
                }
            }
        }
    }
}
