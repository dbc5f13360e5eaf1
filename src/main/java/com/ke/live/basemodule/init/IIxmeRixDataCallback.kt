/*
 * Host-implemented source of a user agent, request headers and static data, held by
 * IxmeRixInitializer.dataCallback.
 */
package com.ke.live.basemodule.init

import android.webkit.WebSettings

/** What the host app gives the live guide: its web user agent, its request headers and its static data. */
interface IIxmeRixDataCallback {
    fun getClientUA(webSettings: WebSettings?): String?

    fun getNetHeader(): HashMap<String, String>

    fun getStaticData(): String?
}
