/*
 * Shows one web page in a WebView with JavaScript on, taking the address from the argument "url".
 * The component hooks do little: the nav tab and id are only stored, visibility changes are
 * ignored, and no state is reported.
 */
package com.ke.live.components.widget.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ke.live.components.R
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.widget.fragment.BaseVisibilityFragment

/** The web component (componentType 8, no 3D house): shows the page of its argument "url". */
class CommonWebViewFragment : BaseVisibilityFragment(), ComponentInterface {

    private var mNavTab = ""
    private var mComponentId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_common_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.common_web_view)
        webView.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // passing it to another app.
        webView.webViewClient = WebViewClient()
        val url = arguments?.getString("url")
        // A missing or empty argument leaves the view blank.
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        // The WebView is destroyed before super.onDestroyView, while the fragment's view can still
        // be reached to find it.
        view?.findViewById<WebView>(R.id.common_web_view)?.destroy()
        super.onDestroyView()
    }

    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
        mComponentId = componentId
    }

    override fun setComponentVisiable(visiable: Boolean) {
    }

    override fun getComponentState(): BaseComponent? = null
}
