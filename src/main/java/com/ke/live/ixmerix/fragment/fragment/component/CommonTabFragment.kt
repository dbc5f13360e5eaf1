/*
 * Hosts one first-level tab's row of second-level component tabs, each backed by a CommonFragment,
 * inside a single page. Once the tab key arrives from the arguments, initTab resolves that tab's
 * NavTabBean and asks the component view model to load its components. observeUI then turns each
 * loaded component list into typed beans, fragments and TabInfo entries for the sub-tab view. A
 * selection comes from one of three sources: the first tab by default, an index pushed through
 * tabAutoChangeLv, or a component id restored from LiveStateStore. Selections that arrive while
 * the fragment is hidden, or before any tabs exist, are parked in hasTabSelectTask or
 * hasRecoveryTask and replayed later. User tab changes flow back out to LiveStateStore, the click
 * report and CommonGlobalStore.
 */
package com.ke.live.ixmerix.fragment.fragment.component

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.utils.GsonUtils
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.common.ITabLayout
import com.ke.live.components.widget.tab.second.GuideSubTabLayout
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.fragment.fragment.base.AGuideTabFragment
import com.ke.live.ixmerix.store.LiveGlobalStore
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ke.live.ixmerix.view.tab.CommonFragmentHelper
import com.ke.live.ixmerix.viewmodel.IxmeRixComponentViewModel
import com.ke.live.ixmerix.viewmodel.IxmeRixViewModel
import com.ke.live.presenter.bean.tab.NavTabBean
import com.ke.live.presenter.bean.tools.ComponentBean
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
import com.ke.live.presenter.widget.loadingstate.CommonNetStateView

/**
 * Desc: 通用二级Root级别Tab
 * 单页面多Fragment的切换容器Fragment
 */
class CommonTabFragment : AGuideTabFragment() {

    /**
     * Resolved in initTab from CommonGlobalStore.tabModels by mNavTab. Its tabIndex keys the
     * component store and filters auto-change events, and its componentList size decides whether
     * the tab row is shown.
     */
    private var navTabBean: NavTabBean? = null
    private var currTabId: String? = null //二级tab的id
    /**
     * Holds a tab that stateRecoveryTask matched while this fragment was not visible.
     * onVisibilityChanged selects it and clears it once the fragment becomes visible.
     */
    private var hasTabSelectTask: TabInfo? = null //延迟设置二级tabIndex任务
    /**
     * Filled from the TAB_TYPE argument in onViewCreated and stays empty if the argument is
     * missing. The value "vr" turns off the prompter and turns on VR component loading.
     */
    private var mNavTab = ""   //一级tab key
    /**
     * Second-level index taken from a matching tabAutoChangeLv event. The value -1 means there is
     * none, so a fresh component list falls back to selecting its first tab.
     */
    private var autoIndex = -1
    /**
     * Created only when the tab is not "vr" and the prompter flag is true, so every use goes
     * through a null-safe call.
     */
    private var mPrompterController: CommonPrompterController? = null
    private val liveGlobalStore: LiveGlobalStore by StoreCreateLazy(LiveGlobalStore::class.java)
    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)
    //宿主Activity在构造时即获取
    private val guideVm: IxmeRixComponentViewModel by GlobalCoreParameter.hostActivityNotNull.let { activity ->
        lazy { ViewModelProviders.of(activity).get(IxmeRixComponentViewModel::class.java) }
    }
    private val commGlobalStore: CommonGlobalStore by StoreCreateLazy(CommonGlobalStore::class.java)
    private val liveStateStore: LiveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    /**
     * As with guideVm, the host activity is read when this fragment is constructed, while the view
     * model lookup waits until first use.
     */
    private val liveViewModel: IxmeRixViewModel by GlobalCoreParameter.hostActivityNotNull.let { activity ->
        lazy { ViewModelProviders.of(activity).get(IxmeRixViewModel::class.java) }
    }
    /**
     * Set when a restored component id arrives before any tabs are inflated. The next non-empty
     * component list then restores that id instead of applying the default or auto selection.
     */
    private var hasRecoveryTask =  false
    /**
     * Compared by reference in the list observer, so a new tab view instance receives the
     * selection listener again.
     */
    private var listenedTabView: Any? = null

    /**
     * Called by both initTab and the retry button. With a null navTabBean, the view model receives
     * nulls for both the index and the list.
     */
    private fun loadComponentList() {

        //加载组件列表
        val navIndex = navTabBean?.tabIndex
        guideVm.loadComponents(navIndex, navTabBean?.componentList)
    }

    private fun loadPrompter() {
        liveViewModel.getPrompterInfo(4, "", "", mNavTab)
    }
    /**
     * Splits a tab id on underscores and parses the first two parts as component type and biz
     * type. For example, "4_12" gives (4, 12) and "4_12_9" also gives (4, 12). A null id, a single
     * part such as "4", or a non-number such as "a_1" gives null, because the index or parse
     * exception is caught.
     */
    internal fun divideTabId(id: String?): Pair<Int, Int>? {
        id ?: return null
        val list = id.split("_")
        return try {
            val type = list[0].toInt()
            val bizType = list[1].toInt()
            Pair(type, bizType)
        } catch (e: Exception) {
            null
        }

    }
    /**
     * Selects every tab whose tabId equals the given id: immediately if the fragment is visible,
     * otherwise by parking it in hasTabSelectTask. With several matches while hidden, the last one
     * wins; with no match, the pending task is left unchanged.
     */
    internal val stateRecoveryTask : (String) -> Unit = { componentId ->
        Log.d(TAG, "stateRecoveryTask start")
        val foundTabs = mTabView?.let { tabView->
            tabView.tabList?.filter {
                val currId = it.tabId
                currId == componentId
            }
        }

        foundTabs?.forEach {
            Log.d(TAG, "stateRecoveryTask ${isFragmentVisible()}")

            if (isFragmentVisible()) {
                Log.d(TAG, "stateRecoveryTask defaultSelectd index: $it")
                mTabView?.defaultSelectd(it, true)
                hasTabSelectTask = null
            } else {
                hasTabSelectTask = it
            }
        }
    }

    private fun observeUI() {
        // Only the entry keyed by this tab's mNavTab is used, so at most one entry is handled. A
        // non-empty value feeds the prompter and an empty one closes its panel.
        liveGlobalStore.prompterLiveData.observe(this, Observer { pmap->

            if (pmap != null) {
                val hasType = pmap.filterKeys { it == mNavTab}
                hasType.forEach{
                    if (it.value.isNotEmpty()) {
                        mPrompterController?.setDataSet(it.value[""])
                    } else {
                        mPrompterController?.closePanel(true)
                    }
                }
            }
        })
        Log.d("CleanLiveDataUtils", "commonGlobalStore.tabAutoChangeLv tabfragment")
        // Auto tab changes are addressed by first-level index, and a missing navTabBean counts as
        // index 0. The second index is kept in autoIndex even when no tabs exist yet, so the list
        // observer can apply it after inflating.
        commGlobalStore.tabAutoChangeLv.observe(this, Observer { tabAutoChangeModel->

            if (tabAutoChangeModel != null) {
                val firstIndex = navTabBean?.tabIndex ?: 0
                if (firstIndex == tabAutoChangeModel.firstTabIndex ) {
                    autoIndex = tabAutoChangeModel.secondTabIndex
                    if (mTabView != null
                        && mTabView?.tabList?.isNotEmpty() == true) {
                        Log.d(TAG, "tabAuto defaultSelectdByIndex autoIndex:$autoIndex")

                        mTabView!!.defaultSelectdByIndex(autoIndex, false)
                    }
                }
            }
        })
        // The lookup is keyed by the nullable tabIndex. When no store is registered under that
        // key, neither the loading-state observer nor the component-list observer is attached.
        val componentStore = guideVm.componentGlobalStores[navTabBean?.tabIndex]
        componentStore?.componentLoadingLiveData?.observe(this, Observer { stateModel->

            if (stateModel == null) {
                return@Observer
            }
            val view =  requireView().findViewById<CommonNetStateView>(R.id.net_state_view)
            // State codes map as follows: 1 is loading, 2 is content, 3 is an error that uses the
            // error message as title, and 4 is empty. Any other code shows loading.
            val state = when (stateModel.state) {
                1 -> CommonNetStateView.NetState.LOADING
                2 -> CommonNetStateView.NetState.CONTENT
                3 -> {
                    val errorView = requireView().findViewById<CommonNetStateView>(R.id.net_state_view)
                    errorView.setErrorTitle(stateModel.error?.message)
                    CommonNetStateView.NetState.ERROR
                }
                4 -> CommonNetStateView.NetState.EMPTY
                else -> CommonNetStateView.NetState.LOADING
            }
            view.showNetState(state)
        })

        componentStore?.componentLv?.observe(this, Observer { componentList->

            if (componentList == null) {
                return@Observer
            }
            val componentInfoModels = ArrayList<TabInfo>()
            Log.v(TAG, "observer componentInfo $componentList")

            componentList.forEach { componentInfo->
                val componentType = (componentInfo["componentType"] as Double).toInt()
                LLog.d(TAG, "ready parser componentBean: ${componentInfo["component"]} componentType:$componentType")
                // The nested component is serialized back to JSON and reparsed as the wrapper
                // class for its type; for example, type 5 parses as VideoInfoWrapper. Type 2 and
                // unknown types fall back to plain ComponentBean.
                val json = GsonUtils.toJson(componentInfo["component"])
                val componentBean = when (componentType) {
                    1 -> GsonUtils.getData(json, ImageInfoWrapper::class.java) as ComponentBean
                    3 -> GsonUtils.getData(json, MapInfoWrapper::class.java) as ComponentBean
                    5 -> GsonUtils.getData(json, VideoInfoWrapper::class.java) as ComponentBean
                    4 -> GsonUtils.getData(json, VrInfoBeanWrapper::class.java) as ComponentBean
                    6 -> GsonUtils.getData(json, BuildingInfoWrapper::class.java) as ComponentBean
                    7 -> GsonUtils.getData(json, VrImageInfoWrapper::class.java) as ComponentBean
                    8 -> GsonUtils.getData(json, WebViewWraper::class.java) as ComponentBean
                    else -> GsonUtils.getData(json, ComponentBean::class.java) as ComponentBean
                }
                LLog.d(TAG, "create CommonFragment mNavTab:${mNavTab} componentType:$componentType name:${componentInfo["name"]}")
                val fragment = CommonFragment(mNavTab, (componentInfo["componentType"] as Double).toInt(),
                    (componentInfo["subHouseBizType"] as Double).toInt(),  componentInfo["name"].toString())
                // Name, componentType and subHouseBizType are copied from the outer map onto the
                // bean, overriding any values parsed from the nested JSON.
                componentBean.name = componentInfo["name"].toString()
                componentBean.componentType = (componentInfo["componentType"] as Double).toInt()
                componentBean.subHouseBizType = (componentInfo["subHouseBizType"] as Double).toInt()

                fragment.dataSource = componentBean

                // extInfo carries the biz type as text, so 12.0 in the map becomes "12" after the
                // Int conversion.
                generateTabInfo(componentBean.componentId, componentInfo["name"].toString(), fragment, componentInfoModels).extInfo = (componentInfo["subHouseBizType"] as Double).toInt().toString()
            }

            // An empty list skips inflation and selection, which leaves hasRecoveryTask set for a
            // later emission, but it still falls through to hide the tab row below.
            if (!componentInfoModels.isEmpty()) {
                mTabView?.inflateInfo(componentInfoModels)
                // The listener is added once per tab view, not on every non-empty list emission.
                if (listenedTabView !== mTabView) {
                listenedTabView = mTabView
                mTabView?.addTabSelectedChangeListener(object: ITabLayout.OnTabSelectedListener<TabInfo> {
                    override fun onTabSelectedChange(position: Int, prevInfo: TabInfo?, nextInfo: TabInfo?, isAuto: Boolean) {

                        LLog.d(TAG, "onTabSelectedChange isAuto:$isAuto nextTabId:${nextInfo?.tabId}")
                        // Only non-automatic changes are written to LiveStateStore and reported.
                        // Ids that divideTabId cannot parse skip both steps.
                        if (!isAuto) {
                            val pair = divideTabId(nextInfo?.tabId)
                            if (pair != null) {
                                liveStateStore.updateComponentTypeAndBizType(mNavTab, pair.first, pair.second)
                                DigUploadHelper.uploadDigForSecondTabClick(mNavTab, pair.second) //埋点，选中二级tab需要上报
                            }
                        }


                        // The child fragment is switched on every change, automatic or not. The
                        // now-current fragment is then cast to CommonFragment, and its tab id and
                        // data source are stored per first-level tab and broadcast.
                        mFragmentHelper?.setCurrentTabByKey(nextInfo?.tabId ?: "")

                        val currFragment =  mFragmentHelper?.getCurrentFragment()
                        if (currFragment != null) {
                            val commFragment = currFragment as CommonFragment
                            val addPair = Pair(nextInfo?.tabId, commFragment.dataSource)
                            commGlobalStore.firstSenondMap.put(mNavTab, addPair)

                            commGlobalStore.notifySubTabChange(mNavTab, nextInfo?.tabId, commFragment.dataSource)
                        }
                    }
                })
                }

                // The labelled block lets a successful state restore return early, skipping both
                // the auto index and the first-tab default.
                run recovery@{
                    if (hasRecoveryTask) {
                        if (liveStateStore.getComponentState(mNavTab)?.value != null) {
                            stateRecoveryTask(liveStateStore.getComponentState(mNavTab)?.value?.componentId!!)
                            return@recovery
                        }
                    }
                    if (autoIndex >= 0) {
                        Log.d(TAG, "defaultSelectdByIndex autoIndex:$autoIndex")
                        mTabView?.defaultSelectdByIndex(autoIndex, true)

                    } else {
                        //自动选中第一个
                        Log.d(TAG, "defaultSelectd")
                        mTabView?.defaultSelectd(componentInfoModels[0], false)

                    }
                }

                // Cleared after every non-empty list, even when no stored state was found to
                // restore.
                hasRecoveryTask =  false
            }

            val tabSize = componentInfoModels.size
            // The row shows only for two or more tabs; for example, one tab gives GONE, and so
            // does an empty list.
            mTabView?.visibility = if (tabSize > 1) View.VISIBLE else View.GONE
        })
        // Ignores null values and updates marked isSelfControl. Otherwise it remembers the id and
        // either restores it now if tabs exist, or flags hasRecoveryTask so the next component
        // list restores it.
        liveStateStore.getComponentState(mNavTab)?.observe(this, Observer {
            Log.d(TAG, "sync two level mNavTab $mNavTab")

            if (it == null) {
                return@Observer
            }
            if (it.isSelfControl) {
                return@Observer
            }

            currTabId = it.componentId

            if (mTabView?.tabList.isNullOrEmpty()) {

                hasRecoveryTask = true
            } else {

                Log.d(TAG, "sync two level mNavTab2 $mNavTab")

                stateRecoveryTask(currTabId!!)
            }
        })
        // Only the "vr" tab listens for VR component loads, and these loads reuse this tab's
        // component list.
        if (mNavTab == "vr") {
            liveStateStore.loadVrComponentData.observe(this, Observer {
                if (it == null) {
                    return@Observer
                }
                guideVm.loadVrComponents(it, navTabBean?.componentList)
            })
        }
        // Assumes the sub-tab layout's parent is a RelativeLayout, because its layout params are
        // cast to that type.
        uiConfigStore.secondTabTopMarginLV.observe(this, Observer {
            if (it != null) {
                val tabLayout = requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab)
                (tabLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = it
            }
        })
        uiConfigStore.isHiddenUIFrameLV.observe(this, Observer {
            if (it != null) {
                val hidden = it
                val tabLayout = requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab)
                // When not hidden, visibility follows the navTabBean component count rather than
                // the inflated tab list; for example, three components give VISIBLE.
                val visibility = if (hidden)
                    View.GONE
                else {
                    val componentSize = navTabBean?.componentList?.size ?: 0
                    if (componentSize > 1) View.VISIBLE else View.GONE
                }
                tabLayout.visibility = visibility
            }


        })
    }

    /**
     * Reads mNavTab, so it depends on onViewCreated having assigned it first. The component store
     * is created before observeUI looks it up, and the observers are registered last.
     */
    override fun initTab(tabView: GuideSubTabLayout, fragmentHelper: CommonFragmentHelper) {

        navTabBean = commGlobalStore.tabModels[mNavTab]
        val componentList = navTabBean?.componentList
        // Hides the row for a null, empty or single-item component list, because a null list
        // counts as size 0.
        if ((componentList != null && componentList.isEmpty() ) ||
            (navTabBean?.componentList?.size ?: 0) <= 1 ) {
            tabView.visibility = View.GONE
        }

        val navIndex = navTabBean?.tabIndex ?: 0
        guideVm.initComponentStore(navIndex)

        loadComponentList()

        requireView().findViewById<CommonNetStateView>(R.id.net_state_view).setOnRetryClickListener(View.OnClickListener {

            loadComponentList()
        })

        // Uses the same condition that created mPrompterController in onViewCreated, so prompter
        // data is requested only when there is a controller to show it.
        if (mNavTab != "vr"
            && uiConfigStore.isShowPrompterLV.value == true) {
            loadPrompter()
        }

        observeUI()

    }

    override fun onDestroy() {
        super.onDestroy()

        mFragmentHelper?.clear()
    }

    override fun onFragmentVisibilityChanged(isVisible: Boolean) {
        super.onFragmentVisibilityChanged(isVisible)
    }

    /**
     * mNavTab is assigned before super.onViewCreated, so anything the base class does during that
     * call already sees the tab key.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabType = arguments?.getString(TAB_TYPE) ?: ""
        this.mNavTab = tabType

        super.onViewCreated(view, savedInstanceState)
        if (mNavTab != "vr"
            && uiConfigStore.isShowPrompterLV.value == true) {
            val viewStub = requireView().findViewById<ViewStub>(R.id.view_stub_prompter)
            // The stub is inflated only on this path, so the prompter layout stays absent for "vr"
            // or when the flag is off.
            val inflatedView = viewStub.inflate() as SlidingUpPanelLayout
            mPrompterController = CommonPrompterController(inflatedView, childFragmentManager)
        }
    }

    /**
     * On becoming visible, pushes the selected tab's type and biz type to LiveStateStore only if
     * the biz type changed; for example, selected "4_12" with a stored 9 updates to (4, 12). It
     * then applies any parked selection and restores the current child. The prompter is notified
     * of both visible and hidden changes, and the base class runs last.
     */
    override fun onVisibilityChanged(isVisibility: Boolean) {

        val helper = mFragmentHelper

        if (isVisibility) {
            val tabId = mTabView?.selectedInfo?.tabId
            val pair = divideTabId(tabId)
            if (pair != null) {
                val subId = pair.second
                val lastSubId = liveStateStore.getComponentState(mNavTab)?.value?.subHouseBizType
                if (subId != lastSubId) {
                    liveStateStore.updateComponentTypeAndBizType(mNavTab, pair.first, pair.second)

                }
            }

            val task = hasTabSelectTask
            if (task != null) {
                mTabView?.defaultSelectd(task, true)
                hasTabSelectTask = null
            }
            helper?.recoveryCurrentChildFragment()
        }

        mPrompterController?.notifyShowPanel(isVisibility)

        super.onVisibilityChanged(isVisibility)
    }

    /**
     * Defers to the current child when it is a CommonFragment. With no child, or a child of any
     * other type, it returns true.
     */
    override fun userBlackBottom():Boolean {
        return if (mFragmentHelper?.getCurrentFragment() is CommonFragment) {
            (mFragmentHelper?.getCurrentFragment() as CommonFragment).userBlackBottom()
        } else true
    }


    companion object {

        const val TAG = "CommonTabFragment"
        /**
         * Argument key read in onViewCreated to fill mNavTab.
         */
        const val TAB_TYPE = "collectionType"
    }
}
