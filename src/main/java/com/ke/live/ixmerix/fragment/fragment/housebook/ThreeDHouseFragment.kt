/*
 * Shows a web page in a JS-bridge WebView that switches between two house views, with the current
 * mode held in mCurrentHouseType (-1 until set). initUrl reads the starting URL and mode from
 * arguments. The host switches the page through changeHouseMode, which runs a JavaScript function.
 * The page asks for a switch through URIs sent to onUrlCome, which updates the mode and makes the
 * shared store change tab. onViewCreated reacts to holder visibility posted by HolderDFragment,
 * the web client reloads after a render-process loss, and becoming visible registers the fragment
 * with RecycleManager.
 */
package com.ke.live.ixmerix.fragment.fragment.housebook

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.init.IxmeRixInitializer
import com.ke.live.basemodule.module.enum_.RecycleStrategy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.components.widget.ComponentInterface
import com.cydetec.common.vr.browser.BaseJsBridgeCallBack
import com.ke.live.components.widget.web.GuideBaseJsBridgeWebViewFragment
import com.ke.live.framework.core.statistics.LJLiveAppEventMonitorManager
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.manager.RecycleManager
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.ThreeDHouseState
import com.ke.live.presenter.store.CommonGlobalStore
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.widget.fragment.AutoRecycleInterface

import java.util.HashMap

/**
 * 3D房书
 */
class ThreeDHouseFragment : GuideBaseJsBridgeWebViewFragment(), ThreeDHouseBookBridgeCallBack.OnH5UriComeListener,
    ComponentInterface,AutoRecycleInterface {

    // 当前的房型
    private var mCurrentHouseType = -1

    /**
     * This value and the next are matched against the "type" query parameter in onUrlCome.
     */
    private val HOUSE_TYPE_3D_HOUSE_NAME = "3dtohouse"
    private val HOUSE_TYPE_SP_3D_NAME = "houseto3d"
    /**
     * This value and the next are passed to the page's changePanoType function.
     */
    private val WEB_3D = "birds"
    private val WEB_HOUSE = "table"

    private var mNavTab: String = ""

    companion object {
        const val URL_KEY = "url"
        const val HOUST_TYPE_KEY = "house_type"
        const val HOUSE_TYPE_3D = 0
        const val HOUSE_TYPE_SP = 1
    }

    private var mCurrentUrl: String? = null
    private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    private var releadCount = 0           //渲染进程退出后的重载次数
    /**
     * The check in onRenderProcessGone uses <=, so reloads happen while the count is 0, 1 and 2,
     * three in all.
     */
    private val RELOAD_LIMIT = 2
    private val commonGlobalStore by StoreCreateLazy(CommonGlobalStore::class.java)

    /**
     * type is the mode before the page's request. The early return covers requests that left the
     * mode unchanged. The branch reads the new mode, so a switch from 0 to 1 goes to the else
     * branch and changes to the "xm_3d_house" entry.
     */
    private fun changeTab(type: Int) {
        if (type == mCurrentHouseType) {
            return
        }
        val map = commonGlobalStore.getThridDIndexMap()
        // A missing map key makes !! throw. The catch then skips the tab change and the flag
        // below.
        try {
            if (mCurrentHouseType == HOUSE_TYPE_3D) {
                commonGlobalStore.autoChangeTab(map["pt_3d_house"]!!.first, map["pt_3d_house"]!!.second)
            } else {
                commonGlobalStore.autoChangeTab(map["xm_3d_house"]!!.first, map["xm_3d_house"]!!.second)
            }
            // This flag gates the holder-visibility observer in onViewCreated.
            GlobalCoreParameter.isManualClick = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun notfiyWeb(panoType: String, url: String?) {
        // Only the fixed constants reach here, placed inside single quotes in the script. Nothing
        // runs if mWebView is null.
        mWebView?.loadUrl("javascript:changePanoType('${panoType}')")
    }

    /**
     * The mode is stored before the page is told, so a following onUrlCome compares against the
     * new mode.
     */
    fun changeHouseMode(tabKey: String, houseType: Int, openUrl: String?) {
        if (houseType == mCurrentHouseType) {
            return
        }
        mCurrentHouseType = houseType
        mCurrentUrl = openUrl
        if (houseType == HOUSE_TYPE_3D) {
            // 3d房
            notfiyWeb(WEB_3D, openUrl)
        } else {
            // shape
            notfiyWeb(WEB_HOUSE, openUrl)
        }
    }

    override fun copyNew(): Fragment {
        return ThreeDHouseFragment()
    }

    /**
     * recycleSelf posts this id to ask for this instance to be recycled.
     */
    override fun getComponentId(): String {
        return hashCode().toString()
    }

    override fun initCommonJsCallback(): BaseJsBridgeCallBack {
        // Passing this makes onUrlCome receive the page's URIs.
        return ThreeDHouseBookBridgeCallBack(mWebView, this)
    }

    override fun initLayoutId(): Int {
        return R.layout.fragment_three_d_hbook
    }

    override fun initUrl(): String? {
        mCurrentUrl = arguments?.getString(URL_KEY)
        // Bundle.getInt returns 0 for a missing key, so arguments without house_type give
        // HOUSE_TYPE_3D. Only null arguments keep the previous value.
        mCurrentHouseType = arguments?.getInt(HOUST_TYPE_KEY) ?: mCurrentHouseType
        return mCurrentUrl
    }

    /**
     * Replaces the default progress bar and logs monitoring events for page starts and
     * render-process loss.
     */
    private inner class LiveWebClient : MyWebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            mProgressBar.visibility = View.GONE
            mDisAbleDefaultProgressBar = true
            LLog.d(TAG, "onPageStarted url:$url")
            LJLiveAppEventMonitorManager.logWithEventType(
                "LiveGuideRoom", "204",
                GlobalCoreParameter.getGuideCommonEventData(null),
                HashMap<String, Any>()
            )
            super.onPageStarted(view, url, favicon)
        }

        @RequiresApi(Build.VERSION_CODES.O)
        override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
            // 该方法是在WebViewClient类中的
            // 如果任务执行失败将会回调该方法，这时返回值不再像以前版本那样一定要返回true了， 返回true说明已经处理了这个crash，app就不会crash，
            // 返回false app就会直接crash，官方更推荐在这里面进行处理，你可以根据下面的方法判断是否是渲染子进程出现的问题还是泄露的问题。
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LLog.d(
                    "GuideBaseWebView",
                    "onRenderProcessGone detail: didCrash" + detail.didCrash()
                )
                // didCrash() separates a crash of the renderer from the system killing it, and is
                // sent with event 205.
                val params = listOf<Pair<String, String>>(Pair("didCrash", detail.didCrash().toString()))
                LJLiveAppEventMonitorManager.logWithEventType(
                    "LiveGuideRoom", "205",
                    GlobalCoreParameter.getGuideCommonEventData(params),
                    HashMap<String, Any>()
                )
                if (releadCount <= RELOAD_LIMIT) {
                    mWebView.reload()
                    releadCount += 1 // 自增次数设置
                }
            }
            return true
        }
    }

    /**
     * The user agent is set after the base setup so it overrides it. A null callback result leaves
     * the system default.
     */
    override fun onSetUpWebView() {
        super.onSetUpWebView()
        mDisAbleDefaultProgressBar = true
        webView.settings?.let {
            it.userAgentString = IxmeRixInitializer.getInstance().dataCallback?.getClientUA(it)
        }
    }

    override fun initWebViewClient(): WebViewClient {
        return LiveWebClient()
    }

    override fun onUrlCome(url: String) {
        // Only URIs with host "threed" and path "/change" act. For any other type value the mode
        // stays the same, and changeTab returns at once.
        if (!TextUtils.isEmpty(url)) {
            val uri = Uri.parse(url)
            if (TextUtils.equals(uri.host, "threed") && TextUtils.equals(uri.path, "/change")) {
                // 这里才是真的去切换
                val type = uri.getQueryParameter("type")
                // Saved before the mode is overwritten because changeTab needs both the old and
                // the new value.
                val oldH5Type = mCurrentHouseType
                if (TextUtils.equals(type, HOUSE_TYPE_3D_HOUSE_NAME)) {
                    mCurrentHouseType = HOUSE_TYPE_SP
                } else if (TextUtils.equals(type, HOUSE_TYPE_SP_3D_NAME)) {
                    mCurrentHouseType = HOUSE_TYPE_3D
                }
                changeTab(oldH5Type)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs for pairs from HolderDFragment. It acts only when the holder becomes visible after
        // changeTab set isManualClick. It then records the holder's types under its navTab, using
        // 0 for null, resets that tab's state to a new ThreeDHouseState and turns on the static
        // device-check notice.
        commonGlobalStore.holderFragmentVisiableLV.observe(this, Observer {
            if (it == null) {
                return@Observer
            }
            if (it.second && GlobalCoreParameter.isManualClick == true ) {
                if (TextUtils.isEmpty(it.first?.navTab)) {
                    return@Observer
                }
                it.first?.apply {
                    liveStateStore.apply {
                        updateComponentTypeAndBizType(navTab!!,componentType?:0,subHouseBizType?:0)
                        updateComponentInfo(navTab!!,ThreeDHouseState())
                    }
                }
                liveStateStore.setStaticCheckDeviceNotify(true)
            }
        })
    }

    /**
     * 可见性改变
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        // Registration happens only under the intelligent recycle strategy and only when the
        // fragment becomes visible.
        if (GlobalCoreParameter.recycleStrategy == RecycleStrategy.INTELLIGENCE_RECYCLE && visible) {
            RecycleManager.getInstance().enterFragment(this)
        }
    }

    override fun recycleSelf() {
        //发送通知去回收fragment
        liveStateStore.recycleComponentLV.postValue(getComponentId())
    }

    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
    }

    override fun setComponentVisiable(visiable: Boolean) {
    }

    override fun getComponentState(): BaseComponent? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
