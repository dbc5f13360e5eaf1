/*
 * Displays one page in a WebView with scripts, file access and content access turned off and mixed
 * content blocked. The title comes from the "WEB_TITLE" extra and the address from the "openUrl"
 * extra. onCreate binds the views and the back row, and only when an address is present calls
 * loadWebView, which applies settings and clients before loadUrl so that the first load already
 * uses them. Device motion and orientation are suppressed in three places: a reflective settings
 * call on API 29 and above, a script run after each page finishes, and a chrome client that strips
 * sensor resources from permission requests.
 */
package com.cydetec.zhidao.module.policy.activity

import android.os.Build
import android.os.Bundle
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ke.secure.dataleakprotection.SensitiveDataMonitor
import com.cydetec.zhidao.R

class PolicyWebActivity : AppCompatActivity() {

    private var rlBack: RelativeLayout? = null
    private lateinit var webView: WebView
    private lateinit var tvTitle: TextView
    /**
     * Address taken from the "openUrl" extra; when that extra is missing it stays empty and
     * nothing is loaded.
     */
    private var targetUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_policy_web)
        rlBack = findViewById(R.id.rl_back)
        webView = findViewById(R.id.web_view)
        tvTitle = findViewById(R.id.tv_title)
        rlBack?.setOnClickListener {
            finish()
        }
        val intent = intent
        if (null != intent) {
            // The title is passed to SensitiveDataMonitor.monitor before it is shown; when it is
            // absent, the text view keeps whatever the layout gives it.
            val title = intent.getStringExtra("WEB_TITLE")
            if (title != null) {
                SensitiveDataMonitor.monitor(title)
                tvTitle.text = title
            }
        }
        // Without this extra, loadWebView never runs, so the WebView gets no custom settings or
        // clients and stays blank.
        intent?.getStringExtra("openUrl")?.let {
            targetUrl = it
            loadWebView()
        }
    }


    private fun loadWebView() {
        setupWebViewSettings()
        setupWebClients()
        webView.loadUrl(targetUrl)
    }

    private fun setupWebViewSettings() {
        // 基础设置
        webView.settings.apply {
            javaScriptEnabled = false
            domStorageEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // 针对API 29以上禁用传感器访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // The method is looked up by name at runtime; if the settings class lacks it,
                // getMethod throws NoSuchMethodException, which is caught and printed, and the
                // settings applied above stay in place.
                val method =
                    webView.settings.javaClass.getMethod("setSensorEnabled", Boolean::class.java)
                method.invoke(webView.settings, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setupWebClients() {
        // 页面加载监听
        webView.webViewClient = object : WebViewClient() {
            // Runs after every finished page, so the script is applied again on each navigation,
            // history steps included. It clears the motion and orientation constructors and
            // handlers, and wraps addEventListener so that 'devicemotion' and 'deviceorientation'
            // registrations are silently dropped while all other types reach the original.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // 注入JS覆盖传感器事件接口
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view?.evaluateJavascript("""
                        (function() {
                            // 覆盖传感器事件
                            window.DeviceMotionEvent = undefined;
                            window.DeviceOrientationEvent = undefined;
                            window.ondevicemotion = null;
                            window.ondeviceorientation = null;
                            // 拦截事件监听
                            const originalAddEventListener = window.addEventListener;
                            window.addEventListener = function(type) {
                                if (!['devicemotion', 'deviceorientation'].includes(type)) {
                                    return originalAddEventListener.apply(this, arguments);
                                }
                            };
                        })();
                    """.trimIndent(), null)
                } else {
                    // Same script sent as a javascript: URL, because evaluateJavascript only
                    // exists from API 19.
                    view?.loadUrl("javascript:" + """
                        (function() {
                            // 覆盖传感器事件
                            window.DeviceMotionEvent = undefined;
                            window.DeviceOrientationEvent = undefined;
                            window.ondevicemotion = null;
                            window.ondeviceorientation = null;
                            // 拦截事件监听
                            const originalAddEventListener = window.addEventListener;
                            window.addEventListener = function(type) {
                                if (!['devicemotion', 'deviceorientation'].includes(type)) {
                                    return originalAddEventListener.apply(this, arguments);
                                }
                            };
                        })();
                    """.trimIndent())
                }
            }
        }
        SensitiveDataMonitor.hookWebView(webView)

        // 权限请求拦截（针对传感器权限）
        webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                request?.let {
                    val requestedResources = it.resources
                    // For example, a request for a resource containing "sensor" in any case plus
                    // PermissionRequest.RESOURCE_VIDEO_CAPTURE grants only the video capture; a
                    // request whose resources all contain "sensor" is denied outright.
                    val filteredResources = requestedResources.filter { resource ->
                        !resource.contains("sensor", ignoreCase = true)
                    }
                    if (filteredResources.isNotEmpty()) {
                        it.grant(filteredResources.toTypedArray())
                    } else {
                        it.deny()
                    }
                }
            }
        }
    }

    /**
     * Back first walks the WebView's page history and leaves the activity only when no earlier
     * page remains.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack()
        else super.onBackPressed()
    }

    /**
     * Teardown order is to stop any load, detach the chrome client and destroy the view, then let
     * the activity finish its own cleanup last.
     */
    override fun onDestroy() {
        webView.stopLoading()
        webView.webChromeClient = null
        webView.destroy()
        super.onDestroy()
    }
}
