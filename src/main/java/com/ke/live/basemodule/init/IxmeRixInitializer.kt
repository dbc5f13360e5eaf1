/*
 * A single lazily built instance, reached through inst or getInstance, holds the host's data
 * callback. init records an Activity context as the host screen, stores the debug flag and starts
 * the VR viewer with the application context.
 */
package com.ke.live.basemodule.init

import android.app.Activity
import android.content.Context
import com.ke.live.basemodule.init.vr.GuideVrInitHelper
import com.ke.live.basemodule.utils.GlobalCoreParameter

/**
 * Sets the live guide going in its host: the host's data callback (dataCallback, set before init),
 * the host screen and the VR viewer.
 */
class IxmeRixInitializer private constructor() {

    var dataCallback: IIxmeRixDataCallback? = null

    /** The second argument (the host passes "") is not read here. */
    fun init(context: Context, appKey: String, isDebug: Boolean) {
        // A non-Activity context leaves the host screen as it was.
        if (context is Activity) {
            GlobalCoreParameter.setHostActivity(context)
        }
        GlobalCoreParameter.setDebug(isDebug)
        GuideVrInitHelper.initVr(context.applicationContext, isDebug)
    }

    companion object {
        private val sInstance: IxmeRixInitializer by lazy { IxmeRixInitializer() }

        @JvmStatic
        fun inst(): IxmeRixInitializer = sInstance

        @JvmStatic
        fun getInstance(): IxmeRixInitializer = sInstance
    }
}
