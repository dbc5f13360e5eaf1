/*
 * Sets up the VR SDK for the live module. It records the debug flag once and builds a JS bridge
 * callback whose data lookups go to the data callback held by IxmeRixInitializer. It then hands
 * that bridge and a default RTC dependency to InitSdk. Anything thrown during SDK setup is caught
 * and logged, so it does not reach the caller.
 */
package com.ke.live.basemodule.init.vr

import android.content.Context
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView

import com.ke.live.basemodule.init.IxmeRixInitializer
import com.ke.live.basemodule.tools.LLog
import com.cydetec.common.vr.bean.VRDigEventBean
import com.cydetec.common.vr.browser.BaseShareEntity
import com.cydetec.common.vr.dependency.impl.DefaultVrRtcDependencyImpl
import com.cydetec.common.vr.init.InitSdk
import com.cydetec.common.vr.webview.VrJsBridgeCallBack

import java.util.concurrent.atomic.AtomicBoolean

object GuideVrInitHelper {

    /**
     * Guards only the debug flag assignment. It becomes true on the first initVr call and is not
     * reset here.
     */
    private val isVRInited = AtomicBoolean(false)

    @JvmStatic
    fun initVr(context: Context, sIsDebug: Boolean) {
        // compareAndSet lets exactly one call, even among concurrent ones, write InitSdk.sIsDebug,
        // so later flags are ignored for that field. The bridge and RTC setup below still run on
        // every call.
        if (isVRInited.compareAndSet(false, true)) {
            InitSdk.sIsDebug = sIsDebug
        }
        // Navigation, share, dig event and sensor hooks do nothing, and cookie and token return
        // empty strings. Only static data and user agent get real answers.
        val bcc = object : VrJsBridgeCallBack() {
            override fun doActionUrl(p0: Context?, p1: String?) {
            }

            override fun onDigEvent(p0: VRDigEventBean?) {
            }

            override fun doShare(p0: Context?, p1: BaseShareEntity?) {
            }

            override fun startWebView(p0: Context?, p1: String?) {
            }

            override fun initSensors(p0: WebView?) {
            }

            // Returns null when IxmeRixInitializer has no dataCallback, because the safe call
            // short-circuits. The log line queries the callback a second time.
            override fun getStaticData(): String? {
                Log.d(
                    "GuideVrInitHelper",
                    "getStaticData():${IxmeRixInitializer.inst().dataCallback?.getStaticData()}"
                )
                return IxmeRixInitializer.inst().dataCallback?.getStaticData()
            }

            override fun getCookie(): String {
                return ""
            }

            override fun getToken(): String {
                return ""
            }

            // Passes the WebView settings to getClientUA on the data callback, giving null when no
            // data callback is registered.
            override fun getUserAgent(webSettings: WebSettings?): String? {
                Log.d(
                    "GuideVrInitHelper",
                    "getUserAgent():${
                        IxmeRixInitializer.inst().dataCallback?.getClientUA(
                            webSettings
                        )
                    }"
                )
                return IxmeRixInitializer.inst().dataCallback?.getClientUA(webSettings)
            }
        }
        // Throwable is caught, so Errors as well as Exceptions are logged at debug level. If
        // initVrWebViewActivity throws, initRtcDependency is skipped for that call.
        try {
            InitSdk.initVrWebViewActivity(
                bcc,
                context,
                sIsDebug
            )
            InitSdk.initRtcDependency(DefaultVrRtcDependencyImpl())
        } catch (e: Throwable) {
            LLog.d("GuideVrInitHelper", "InitSdk$e")
        }
    }
}
