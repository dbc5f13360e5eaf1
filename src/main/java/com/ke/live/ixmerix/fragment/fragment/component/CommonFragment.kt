/*
 * Hosts one live-guide component tab and, based on componentType, fills it with either a custom
 * view placed in container_layout or a child fragment shown through CommonFragmentHelper in
 * component_fragment_container. onViewCreated builds that content from dataSource and keeps it in
 * childContainer. onVisibilityChanged later forwards visibility to it, and onDestroyView caches
 * its state in LiveStateStore under componentId. Each time the tab becomes visible, it publishes
 * its type, sub-business type and tab name to GlobalCoreParameter and LiveBus, then may register
 * with RecycleManager. copyNew makes an equivalent instance that shares the same dataSource.
 */
package com.ke.live.ixmerix.fragment.fragment.component

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.bus.LiveBus
import com.ke.live.architecture.data.MutableObservableList
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.module.enum_.RecycleStrategy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.basemodule.utils.GuideImmersiveUtil
import com.ke.live.components.util.UIUtils
import com.ke.live.components.widget.BuildingInfoView
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.components.widget.imagePreView.MultiImagePreView
import com.ke.live.components.widget.videoview.MultiVideoView
import com.ke.live.components.widget.vrImagePreView.MultiVrImagePreView
import com.ke.live.components.widget.web.CommonWebViewFragment
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.fragment.fragment.base.GuideBaseFragment
import com.ke.live.ixmerix.fragment.fragment.housebook.HolderDFragment
import com.ke.live.ixmerix.fragment.fragment.map.MapFragment
import com.ke.live.ixmerix.fragment.fragment.map.MapFragment2
import com.ke.live.ixmerix.fragment.fragment.vr.GuideVRFragment
import com.ke.live.ixmerix.manager.RecycleManager
import com.ke.live.ixmerix.view.tab.CommonFragmentHelper
import com.ke.live.presenter.bean.ImageInfoBean
import com.ke.live.presenter.bean.VideoInfoBean
import com.ke.live.presenter.bean.VrImageInfoBean
import com.ke.live.presenter.bean.wraper.BuildingInfoWrapper
import com.ke.live.presenter.bean.wraper.ImageInfoWrapper
import com.ke.live.presenter.bean.wraper.MapInfoWrapper
import com.ke.live.presenter.bean.wraper.VideoInfoWrapper
import com.ke.live.presenter.bean.wraper.VrImageInfoWrapper
import com.ke.live.presenter.bean.wraper.VrInfoBeanWrapper
import com.ke.live.presenter.bean.wraper.WebViewWraper
import com.ke.live.presenter.store.CommonGlobalStore
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.widget.fragment.AutoRecycleInterface
import com.ke.live.presenter.widget.fragment.BaseVisibilityFragment

/**
 * Configuration comes in through constructor parameters, not the arguments Bundle, so copyNew must
 * pass all four values on to keep a copy equivalent.
 */
class CommonFragment(private val navTab: String, val componentType: Int, private val subBizType: Int, private val tabName: String) :
    GuideBaseFragment(), AutoRecycleInterface {

    /**
     * Assigned in onViewCreated and bound to childFragmentManager and
     * component_fragment_container; it only receives a tab for the fragment-based component types.
     */
    private var fragmentHelper: CommonFragmentHelper? = null

    /**
     * Holds the built View or BaseVisibilityFragment, with the view winning if both are set; it
     * stays null for unhandled types or when the context was missing. Visibility forwarding and
     * state caching act only when it implements ComponentInterface.
     */
    private var childContainer: Any? = null
    private val uiConfigStore:UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)
    private val commGlobalStore:CommonGlobalStore by StoreCreateLazy(CommonGlobalStore::class.java)
    private val liveStateStore : LiveStateStore by StoreCreateLazy(LiveStateStore::class.java)

    /**
     * Adds the status bar height to 142 dp in pixels, using 70 when the util returns 0. For
     * example, with a status bar of 0 and dp2px mapping 142 dp to 426 px, the result is 70 + 426 =
     * 496. The context!! requires an attached fragment, which holds because only onViewCreated
     * calls it, after its context check.
     */
    private fun getPaddingTop():Int {
        val statusBar = GuideImmersiveUtil.getStatusBarHeightIfNeeded().takeIf {
            it != 0
        } ?: 70
        return statusBar + UIUtils.dp2px(context!!, 142)
    }

    // Web组件且包含3D房源时，使用3D容器
    private fun isThreeDFragment(): Boolean {
        // The result decides both which container type 8 builds and whether the fragment skips
        // RecycleManager; dataSource fields may be passed as null.
        return componentType == 8 && commGlobalStore.has3DHouseComponent(dataSource?.componentType, dataSource?.subHouseBizType)
    }

    /**
     * If dataSource is not a WebViewWraper, a toast is shown but the fragment is still returned,
     * with an empty Bundle that has no "url" key.
     */
    private fun initCommonWebViewFragment(): CommonWebViewFragment {
        val fragment = CommonWebViewFragment()
        val args = Bundle().apply {
            val wraper = dataSource
            if(wraper is WebViewWraper) {
                putString("url", wraper.house3DUrl)
            } else {
                Toast.makeText(
                    context,
                    "页面加载失败，请退出重试～", Toast.LENGTH_SHORT
                ).show()
            }
        }
        fragment.arguments = args
        return fragment
    }

    /**
     * The safe cast gives null data for any other wrapper type, yet a MapFragment2 is still
     * returned. Its bottom padding comes from uiConfigStore.panelBottomMargin, and navTab is
     * passed as "collectionType".
     */
    private fun initMapFragment(): MapFragment2 {
        val wraper = dataSource
        val data = wraper as? MapInfoWrapper
        return MapFragment2().apply {
            dataSource = data
            val bundle = Bundle().apply {
                putInt(
                    MapFragment.KEY_PADDING_BOTTOM,
                    uiConfigStore.panelBottomMargin
                )
                putString("collectionType", navTab)
            }
            arguments = bundle
        }
    }

    /**
     * Gets no arguments; onViewCreated sets its component info right after creation.
     */
    private fun initThreeDFragment(): HolderDFragment {
        return HolderDFragment()
    }

    /**
     * Fills "key_url" and "cover_url" only for a VrInfoBeanWrapper; otherwise it shows the toast
     * and returns a fragment whose arguments are empty.
     */
    private fun initVRFragment(): GuideVRFragment {
        val fragment = GuideVRFragment()
        val args = Bundle().apply {
            val wraper = dataSource
            if (wraper is VrInfoBeanWrapper) {
                putString("key_url", wraper.vrUrl)
                putString("cover_url", wraper.coverUrl)
            } else {
                Toast.makeText(
                    context,
                    "页面加载失败，请退出重试～", Toast.LENGTH_SHORT
                ).show()
            }
        }
        fragment.arguments = args
        return fragment
    }

    /**
     * Child fragments that are not ComponentInterface, and a null childContainer, are ignored.
     */
    fun setFragmentVisiable(visiable: Boolean) {
        val child = childContainer
        when(child) {
            is ComponentInterface -> {
                child.setComponentVisiable(visiable)
            }
        }
    }

    /**
     * The child is told first, and super is called last, after the global state, the LiveBus post
     * and the recycle registration have run.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        setFragmentVisiable(isVisible)
        if(isVisible) {
            DigUploadHelper.uploadTabChangeDig(navTab, tabName)

            // 通知component 更新 本地tab的状态
            GlobalCoreParameter.currComponentType = componentType
            GlobalCoreParameter.currSubBizType = subBizType
            // Subscribers get the same three values that were just written to GlobalCoreParameter,
            // so reading either source gives a consistent tab state.
            LiveBus.get("localSubTabState").post(Triple(componentType, subBizType, tabName))

            //先更新通知，再判断回收
            if(GlobalCoreParameter.recycleStrategy == RecycleStrategy.INTELLIGENCE_RECYCLE) {
                // 3D组件不参与回收
                if(!isThreeDFragment()) {
                    // Runs only under INTELLIGENCE_RECYCLE and only for non-3D content; this
                    // fragment is handed over as an AutoRecycleInterface, whose recycleSelf is
                    // implemented below.
                    RecycleManager.getInstance().enterFragment(this)
                }
            }
        }
        super.onVisibilityChanged(isVisible)
    }

    /**
     * Only the constructor values and the dataSource reference are copied; childContainer and
     * fragmentHelper are not, so the copy rebuilds its content in its own onViewCreated.
     */
    override fun copyNew(): Fragment {
        LLog.d(TAG,"copyNew componentId $componentId")
        val fragment = CommonFragment(navTab,componentType, subBizType, tabName)
        fragment.dataSource = dataSource
        return fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout must contain both container_layout and component_fragment_container, because
        // onViewCreated looks them up.
        return inflater.inflate(R.layout.fragment_common_component, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val child = childContainer
        // Nothing is cached when onViewCreated built no content.
        if(null == child) {
            return
        }
        when(child) {
            is ComponentInterface -> {
                // The state is stored under getComponentId(), which is an empty string when
                // dataSource or its id is null.
                liveStateStore.setComponentStateByCache(componentId,child.getComponentState())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper is created before the context check, so it exists even if the method returns
        // early.
        fragmentHelper = CommonFragmentHelper(childFragmentManager, R.id.component_fragment_container, this)
        if(context == null) {
            return
        }
        // The first when builds views for types 1, 5, 6 and 7; the second builds fragments for
        // types 4, 3 and 8. So at most one of childContnet and fragment is set.
        var childContnet : View? = null
        var fragment : BaseVisibilityFragment? = null

        when(componentType) {
            1 -> {
                val content = MultiImagePreView(context!!).also {
                    childContnet = it
                }
                val list = MutableObservableList<ImageInfoBean>(false)
                // A null or wrongly typed dataSource makes the cast throw; the catch shows a
                // toast, and the view is then initialized with an empty list.
                try {
                    val wraper = dataSource as ImageInfoWrapper
                    list.addAll(wraper.picList)
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        "页面加载失败，请退出重试～", Toast.LENGTH_SHORT
                    ).show()
                    Log.d(TAG,"ImageInfoWrapper dataSource:$dataSource error:$e ")
                }
                content.setComponentInfo(navTab,componentId)
                content.setLifecycleOwner(this)
                content.initView(list)
            }
            5 -> {
                val content = MultiVideoView(context!!).also {
                    childContnet = it
                }

                val list = MutableObservableList<VideoInfoBean>()
                try {
                    val wraper = dataSource as VideoInfoWrapper
                    list.addAll(wraper.videoList)
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        "页面加载失败，请退出重试～", Toast.LENGTH_SHORT
                    ).show()

                    LLog.d(TAG,"VideoInfoWrapper dataSource:$dataSource error:$e ")
                }
                content.setComponentInfo(navTab,componentId)
                content.setLifecycleOwner(this)
                content.initView(list)
            }
            6 -> {
                BuildingInfoView(context!!).also {
                    childContnet = it
                    // Padding is applied even when the data turns out to be invalid.
                    it.setTopPadding(getPaddingTop())

                    val wraper = dataSource
                    // Unlike the list-based branches, a mismatched wrapper here skips both
                    // setComponentInfo and initView, so the view is left empty.
                    if (wraper is BuildingInfoWrapper) {
                        it.setComponentInfo(navTab, componentId)
                        it.initView(wraper.title,wraper.contentList,wraper.backgroundImg)
                    } else {
                        Toast.makeText(
                            context,
                            "页面加载失败，请退出重试～", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }
            7 -> {
                val content = MultiVrImagePreView(context!!).also {
                    childContnet = it
                }
                val list = MutableObservableList<VrImageInfoBean>(false)
                // As in the image and video branches, a dataSource of the wrong type is caught
                // here and the view is still initialized with an empty list.
                try {
                    val wraper = dataSource as VrImageInfoWrapper
                    list.addAll(wraper.vrList)
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        "页面加载失败，请退出重试～", Toast.LENGTH_SHORT
                    ).show()
                    LLog.d(TAG,"VrImageInfoWrapper dataSource:$dataSource error:$e ")
                }
                content.setComponentInfo(navTab,componentId)
                content.setLifecycleOwner(this)
                content.initView(list)
            }
            else -> {
                LLog.e(TAG,"unknown component! navTab:$navTab componentType:$componentType tabName:$tabName")
            }
        }

        when(componentType) {
            4 -> {
                val vrFragment = initVRFragment()
                fragment = vrFragment
                vrFragment.setComponentInfo(navTab,componentId)
            }
            3 -> {
                fragment = initMapFragment()
            }
            // 这里还要区分纯3D 房源
            8 -> {
                // A type-8 component is built as a HolderDFragment when the store reports 3D house
                // content, and as a web fragment otherwise.
                if(isThreeDFragment()) {
                    fragment = initThreeDFragment()
                    (fragment as? HolderDFragment)?.setComponentInfo(
                        navTab,
                        dataSource?.componentType,
                        dataSource?.subHouseBizType
                    )
                } else {
                    fragment = initCommonWebViewFragment()
                    (fragment as? CommonWebViewFragment)?.setComponentInfo(navTab,componentId)
                }

            }
        }

        if(childContnet != null) {
            val param = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The view fills container_layout in both directions.
            requireView().findViewById<RelativeLayout>(R.id.container_layout).addView(childContnet!!,param)
        }
        // Exactly one tab is added, under COMMON_SUB_TAB_KEY, and index 0 is selected right away
        // so the child fragment is shown.
        if(fragment != null) {
            fragmentHelper?.addTab(CommonFragmentHelper.TabFragmentInfo(COMMON_SUB_TAB_KEY, fragment))
            LLog.d(TAG,"setCurrentTabByIndex")
            fragmentHelper?.setCurrentTabByIndex(0)
        }
        // The view takes priority, and null remains when neither a view nor a fragment was built.
        childContainer = childContnet ?: fragment
    }

    override fun getComponentId(): String {
        // This value keys both the state cache in onDestroyView and the recycle notice in
        // recycleSelf.
        return dataSource?.componentId ?: ""
    }

    override fun toString(): String {
        return "CommonFragment hashcode:" + hashCode() + " navTab:" + navTab+ " componentType:"+componentType+" subBizType:"+subBizType+" tabName:"+tabName
    }

    override fun userBlackBottom(): Boolean {
       // Returns false only for type 3, the map component built by initMapFragment, and true for
       // every other type.
       return componentType != 3
    }

    override fun recycleSelf() {
        // postValue delivers asynchronously on the main thread, and if it is called again before
        // dispatch, only the latest componentId reaches observers.
        liveStateStore.recycleComponentLV.postValue(componentId)
    }

    companion object {
        const val TAG = "CommonFragment"
        /**
         * The key of the single tab registered with fragmentHelper in onViewCreated.
         */
        const val COMMON_SUB_TAB_KEY = "sub_tab_key"
    }
}
