/*
 * A single instance holds the map from sub-process name to the service class that the main process
 * binds in that process. Each side registers its three providers with its own proxy before the
 * links are used: HostProviderProxy in the main process, SubProviderProxy in a sub process. In the
 * main process, registerSubProcessService must run before initMainConnSubService for a custom
 * service class to take effect.
 */
package com.ke.data.process

import android.content.Context
import android.util.Log

import com.ke.data.process.connect.BridgeMainGetSubConnHolder
import com.ke.data.process.connect.BridgeSubGetMainConnHolder
import com.ke.data.process.proxy.HostProviderProxy
import com.ke.data.process.proxy.SubProviderProxy
import com.ke.data.process.service.BridgeSubProcessService
import com.ke.data.process.source.host.IHostDataSource
import com.ke.data.process.source.host.IHostEventAction
import com.ke.data.process.source.host.IHostEventNotify
import com.ke.data.process.source.sub.impl.SubDataSource
import com.ke.data.process.source.sub.impl.SubEventAction
import com.ke.data.process.source.sub.impl.SubEventNotify
import com.prirevio.process.service.BaseAidlService

/**
 * Sets up the bridge between the main (host) process and its sub processes.
 * - initHostProcess (main process): registers what sub processes may ask for or tell.
 * - initSubProcess (sub process): registers what the main process may ask for or tell, and opens
 *   the link to the main process.
 * - initMainConnSubService (main process): opens the link to a named sub process's service.
 */
class BridgeProcessInitializer private constructor() {

    companion object {
        const val TAG = "BridgeProcessInit"

        @Volatile
        private var instance: BridgeProcessInitializer? = null

        /**
         * Double-checked: the volatile field is read without a lock, and only a call that still
         * finds it null under the lock creates the instance.
         */
        fun getInstance(): BridgeProcessInitializer {
            return instance ?: synchronized(this) {
                instance ?: BridgeProcessInitializer().also { instance = it }
            }
        }
    }

    /** Service class per sub-process name; a name not registered uses BridgeSubProcessService. */
    private val subServices: MutableMap<String, Class<out BaseAidlService>> = HashMap()

    /**
     * A second registration for the same name replaces the first. The map is read only by
     * initMainConnSubService.
     */
    fun registerSubProcessService(processName: String, serviceClass: Class<out BaseAidlService>) {
        subServices[processName] = serviceClass
    }

    fun initHostProcess(dataSource: IHostDataSource, eventAction: IHostEventAction, eventNotify: IHostEventNotify) {
        HostProviderProxy.getInstance().registerDataSourceProvider(dataSource)
        HostProviderProxy.getInstance().registerEventActionProvider(eventAction)
        HostProviderProxy.getInstance().registerEventNotifyProvider(eventNotify)
    }

    /**
     * After the providers are registered, reading mClient goes through its getter. The getter
     * binds MainProcessService on its first call and returns null while ContextHolder knows no app
     * context; in that case a later send does the binding.
     */
    fun initSubProcess(dataSource: SubDataSource, eventAction: SubEventAction, eventNotify: SubEventNotify) {
        SubProviderProxy.getInstance().registerDataSourceProvider(dataSource)
        SubProviderProxy.getInstance().registerEventActionProvider(eventAction)
        SubProviderProxy.getInstance().registerEventNotifyProvider(eventNotify)
        // opens the link to the main process
        BridgeSubGetMainConnHolder.getInstance().mClient
    }

    /**
     * A null context is logged and nothing is bound.
     */
    fun initMainConnSubService(context: Context?, processName: String) {
        if (context == null) {
            Log.e(TAG, "no context to connect to $processName")
            return
        }
        val service = subServices[processName] ?: BridgeSubProcessService::class.java
        // init binds only once. A later call, even for another process name, returns the first
        // link until BridgeMainGetSubConnHolder.release runs.
        BridgeMainGetSubConnHolder.init(context, service)
    }
}
