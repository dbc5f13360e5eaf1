/*
 * Keeps two registries, client and server, each mapping a Message what code to the provider that
 * answers it; the client and server services look up providers here. Registration keeps the first
 * provider for an id, and a lookup returns that provider's reply, or null when nothing matches.
 */
package com.ke.live.presenter.process.pconfig

import android.content.Context
import android.os.Message

object VRProcessConfigHelper {
    /**
     * Created on the first registration and null until then; the notify methods treat null as no
     * providers.
     */
    private var clientDataProviders: MutableMap<Int, IProcessDataProvider>? = null
    private var serverDataProviders: MutableMap<Int, IProcessDataProvider>? = null

    fun<T: IProcessDataProvider> registerClientDataProvider(msgID: Int, dataProvider: T) {
        if (clientDataProviders == null) {
            clientDataProviders = LinkedHashMap()
        }
        // Duplicate ids are ignored: registering id 5 twice keeps the first provider, so
        // unregister first to replace one.
        if (!clientDataProviders!!.containsKey(msgID)) {
            clientDataProviders!![msgID] = dataProvider
        }
    }

    fun unRegisterClientDataProvider(msgID: Int) {
        if (clientDataProviders?.containsKey(msgID) == true) {
            clientDataProviders!!.remove(msgID)
        }
    }

    fun notifyClientDataProvider(message: Message?, context: Context?): Message? {
        if (clientDataProviders?.isNotEmpty() == true) {
            for ((id, provider) in clientDataProviders!!) {
                // A null message gives a null what, which equals no Int id, so the loop finds
                // nothing and null is returned.
                if (message?.what == id) {
                    return provider.getData(message, context)
                }
            }
        }
        return null
    }

    /**
     * Same lookup as the client method, but over the server registry.
     */
    fun notifyServertDataProvider(message: Message?, context: Context?): Message? {
        if (serverDataProviders?.isNotEmpty() == true) {
            for ((id, provider) in serverDataProviders!!) {
                if (message?.what == id) {
                    return provider.getData(message, context)
                }
            }
        }
        return null
    }

    fun<T: IProcessDataProvider> registerServerDataProvider(msgID: Int, dataProvider: T) {
        if (serverDataProviders == null) {
            serverDataProviders = LinkedHashMap()
        }
        if (!serverDataProviders!!.containsKey(msgID)) {
            serverDataProviders!![msgID] = dataProvider
        }
    }

    fun unRegisterServerDataProvider(msgID: Int) {
        if (serverDataProviders?.containsKey(msgID) == true) {
            serverDataProviders!!.remove(msgID)
        }
    }


}
