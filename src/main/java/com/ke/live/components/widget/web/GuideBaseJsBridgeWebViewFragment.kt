/*
 * Adds a JavaScript bridge and one visibility flag to a base web fragment. onRegisterJS builds the
 * bridge once from the subclass's initCommonJsCallback. It falls back to initUrl when no loading
 * URL is set, then exposes the bridge under HybridBridge.JS_BRIDGE_NAME. Resume, pause and hide
 * changes all run updateVisibility, which calls onVisibilityChanged only when the combined value
 * flips.
 */
package com.ke.live.components.widget.web

import android.text.TextUtils
import com.cydetec.common.browser.BaseWebViewFragment
import com.cydetec.common.vr.browser.BaseJsBridgeCallBack
import com.cydetec.common.vr.browser.HybridBridge

/**
 * The guide's web pages (3D house, web components): a web view page whose script reaches the app
 * through the guide's bridge (HybridBridgeLJ), and that knows whether the user sees it (resumed and
 * not hidden, told through onVisibilityChanged).
 */
abstract class GuideBaseJsBridgeWebViewFragment : BaseWebViewFragment() {
    private var hybridBridge: HybridBridge? = null
    private var visible = false

    protected abstract fun initCommonJsCallback(): BaseJsBridgeCallBack

    override fun onRegisterJS() {
        // The bridge is built once, so repeated registration reuses the first callback.
        if (hybridBridge == null) {
            hybridBridge = HybridBridge(initCommonJsCallback())
        }
        if (TextUtils.isEmpty(mWebViewLoadingUrl)) {
            mWebViewLoadingUrl = initUrl()
        }
        addJavascriptInterface(hybridBridge!!, HybridBridge.JS_BRIDGE_NAME)
    }

    fun isFragmentVisible(): Boolean = visible

    open fun onVisibilityChanged(visible: Boolean) {
    }

    private fun updateVisibility() {
        // The fragment counts as visible only while resumed and not hidden. A resume while hidden
        // stays invisible.
        val now = isResumed && !isHidden
        if (now != visible) {
            visible = now
            onVisibilityChanged(now)
        }
    }

    override fun onResume() {
        super.onResume()
        updateVisibility()
    }

    override fun onPause() {
        super.onPause()
        updateVisibility()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateVisibility()
    }
}
