/*
 * Shows one navigation tab's house-type content: a header for the selected house type, a bottom
 * list for picking another one, and a sub-tab strip over a pager with one component page per tab.
 * onViewCreated reads the tab key, then calls initView, observeUI and initData. initView runs
 * first so that mPrompterController exists before any prompter data arrives. The house list comes
 * from HouseTypeGlobalStore, either from its cache or through the activity-scoped view model.
 * loadTargetHouseType sets selectedHouseId and then reuses cached detail or requests it;
 * updateDetailUI rebuilds the tabs and pages from that detail. componentState is mirrored per tab
 * in LiveStateStore: selections are written there, and changes coming back from it are applied
 * again here.
 */
package com.ke.live.ixmerix.fragment.fragment.houseType

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.module.enum_.RecycleStrategy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalConstants
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.utils.GsonUtils
import com.ke.live.components.widget.CustomViewPager
import com.ke.live.components.widget.bottomlist.housetype.HouseTypeItemView
import com.ke.live.components.widget.bottomlist.housetype.HouseTypeListView
import com.ke.live.components.widget.bottomlist.view.BottomListView
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.common.ITabLayout
import com.ke.live.components.widget.tab.second.GuideSubTabLayout
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.fragment.fragment.base.GuideBaseFragment
import com.ke.live.ixmerix.fragment.fragment.component.CommonFragment
import com.ke.live.ixmerix.fragment.fragment.component.CommonPrompterController
import com.ke.live.ixmerix.store.HouseTypeGlobalStore
import com.ke.live.ixmerix.store.LiveGlobalStore
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ke.live.ixmerix.viewmodel.IxmeRixComponentViewModel
import com.ke.live.ixmerix.viewmodel.IxmeRixViewModel
import com.ke.live.presenter.bean.HouseTypePreviewItemBean
import com.ke.live.presenter.bean.resp.HouseTypeListWrapper
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.tab.NavTabBean
import com.ke.live.presenter.bean.tools.ComponentBean
import com.ke.live.presenter.bean.wraper.BuildingInfoWrapper
import com.ke.live.presenter.bean.wraper.ImageInfoWrapper
import com.ke.live.presenter.bean.wraper.VideoInfoWrapper
import com.ke.live.presenter.bean.wraper.VrImageInfoWrapper
import com.ke.live.presenter.bean.wraper.VrInfoBeanWrapper
import com.ke.live.presenter.store.CommonGlobalStore
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore
import com.ke.live.presenter.utils.ViewUtils
import com.ke.live.presenter.widget.HouseTypeSampleView
import com.ke.live.presenter.widget.loadingstate.CommonNetStateView
import com.ke.live.presenter.widget.prompter.DataList

import app.bus.LiveBus

import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Keeps a private copy of the tab's ComponentState and compares it with the store's copy, so only
 * real changes are applied again.
 */
class HouseTypeTabFragment : GuideBaseFragment() {

    companion object {
        const val TAG = "HouseTypeTabFragment"
        /**
         * Tag passed when loading the house list. The loading observer calls updateListUI only
         * when a CONTENT state carries exactly this Int in extra, so loads tagged otherwise do not
         * rebuild the list UI.
         */
        const val RECOVERY_HOUSE_LIST_STATE = 0x10000000
    }

    private val store by StoreCreateLazy(HouseTypeGlobalStore::class.java)

    /**
     * The host activity is read when the delegate is created at construction, but the ViewModel is
     * resolved only on first use. It is activity scoped, so other fragments of the same activity
     * get the same instance.
     */
    private val topicDataViewModel by GlobalCoreParameter.hostActivityNotNull.let { activity ->
        //需要获取Activity维度的ViewModel
        lazy {
            ViewModelProviders.of(activity)
                .get(IxmeRixComponentViewModel::class.java)
        }
    }

    private val liveViewModel by GlobalCoreParameter.hostActivityNotNull.let { activity ->
        //需要获取Activity维度的ViewModel
        lazy { ViewModelProviders.of(activity).get(IxmeRixViewModel::class.java) }
    }


    private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    //全局数据的store:tab的信息
    private val commonGlobalStore by StoreCreateLazy(CommonGlobalStore::class.java)
    //全局配置的store
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)
    //全局UI的store
    private val uiStateStore by StoreCreateLazy(UIStateGlobalStore::class.java)
    //渲染数据的store
    private val liveGlobalStore by StoreCreateLazy(LiveGlobalStore::class.java)

    /**
     * Key taken from the "collectionType" argument. It selects the tab model, scopes every
     * LiveStateStore call and filters prompter data; it stays empty when the argument is absent.
     */
    private var mNavTab: String = ""
    /**
     * Null when the tab models hold no entry for mNavTab; loadHouseTypeDetail then passes a null
     * component list.
     */
    private var navTabBean: NavTabBean? = null
    /**
     * Assigned in onViewCreated before any view setup; reading it earlier throws. It is later
     * replaced whenever the store emits a state that is not equal to it.
     */
    private lateinit var componentState: ComponentState
    /**
     * A value of -1 means no house is selected yet, so the first loadTargetHouseType call does not
     * take its same-id shortcut unless a frameId is also -1.
     */
    private var selectedHouseId:Long = -1

    // 数据源
    private var houseTabList: List<HouseTypePreviewItemBean>? = null
    /**
     * Cleared and refilled in place by updateDetailUI, which then notifies the pager adapter built
     * from this list. The entry at index i is the page for tabList[i].
     */
    private var dataFragments: MutableList<CommonFragment> = ArrayList()
    /**
     * Runs in parallel with dataFragments: the tab at index i and the page at index i describe the
     * same component.
     */
    private val tabList: MutableList<TabInfo> = ArrayList()

    //筛选列表
    private var bottomListView: BottomListView<HouseTypePreviewItemBean, HouseTypeItemView>? =
        null

    //收敛面板
    private var mPrompterController: CommonPrompterController? = null
    /**
     * True from SCROLL_STATE_DRAGGING until SCROLL_STATE_IDLE, so page selections caused by a user
     * swipe can be told apart from those set in code.
     */
    private var manualDraging = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_house_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The previous value, initially empty, is kept when the argument is missing.
        mNavTab = arguments?.getString("collectionType")?: mNavTab
        navTabBean = commonGlobalStore.getTabModels()[mNavTab]

        // Starting state for this tab until LiveStateStore emits a different one.
        componentState = ComponentState.initComponentState(mNavTab)

        // The prompter stub is inflated in initView, and the prompter observer registered in
        // observeUI relies on that controller.
        initView()
        observeUI()
        initData()

        Log.d(TAG, "onViewCreated")
    }

    /**
     * Forwards visibility to the prompter panel. Under the IMMEDIATE or INTELLIGENCE recycle
     * strategies, it also forwards it to the pager's current page only; other pages keep their
     * last flag. The size check covers the time before any detail has built pages.
     */
    override fun onVisibilityChanged(visibility: Boolean) {
        super.onVisibilityChanged(visibility)
        mPrompterController?.notifyShowPanel(visibility)
        if (GlobalCoreParameter.recycleStrategy == RecycleStrategy.IMMEDIATE_RECYCLE || GlobalCoreParameter.recycleStrategy == RecycleStrategy.INTELLIGENCE_RECYCLE) {
            val pagerComponent = requireView().findViewById<CustomViewPager>(R.id.view_pager_component)
            pagerComponent?.let {
                val currentPosition = pagerComponent.currentItem
                if (dataFragments.size > 0) {
                    dataFragments[currentPosition].setFragmentVisiable(visibility)
                }
            }
        }
    }

    /**
     * 查找组建id对应index
     */
    private fun findIndexByComponentId(): Int {
        // Linear scan for the first tab whose tabId equals the state's componentId. Without a
        // match it returns 0, so the first tab is selected; for example, tabs "a","b" and id "c"
        // give 0.
        val componentId = componentState.componentId
        tabList.forEachIndexed { index, tab ->
            if (tab.tabId == componentId) {
                return index
            }
        }
        return 0
    }

    /**
     * 查找户型id对应的index
     */
    private fun findIndexByFramId(): Int {
        // Unlike the component lookup, this returns -1 when the list is null or holds no matching
        // frameId, and syncHouseTab relies on that to pick a default house.
        houseTabList?.forEachIndexed{ index, houseBean ->
            val frameId = houseBean.frameId
            if(frameId == componentState.frameId){
                return index
            }
        }
        return -1
    }

    /**
     * initData
     */
    private fun initData() {
        loadHouseTypeComponent()
    }

    private fun loadHouseTypeComponent() {
        // A non-empty cached list is applied at once without a request. Otherwise a load is
        // started with RECOVERY_HOUSE_LIST_STATE: the list then reaches houseTabList through the
        // houseTypeLiveData observer, and updateListUI runs when the loading observer sees state 2
        // with that tag.
        if (null != store.houseTypeLiveData.value as HouseTypeListWrapper? &&
            !(store.houseTypeLiveData.value as HouseTypeListWrapper?)?.frameList.isNullOrEmpty()){
            val data = store.houseTypeLiveData.value as HouseTypeListWrapper?
            setHouseTabList(data?.frameList)
            updateListUI()
        }else{
            topicDataViewModel.loadHouseTypeComponent(RECOVERY_HOUSE_LIST_STATE)
        }
    }

    private fun loadHouseTypeDetail() {
        // Requests the components of selectedHouseId for this tab. The result arrives through the
        // houseTypeDetailLiveData and houseTypeDetailLoading observers.
        topicDataViewModel.loadHouseTypeDetail(
            selectedHouseId,
            navTabBean?.componentList
        )
    }

    /**
     * initView
     */
    fun initView() {
        // The prompter stub is inflated only when the flag is true at this moment. Otherwise
        // mPrompterController stays null and every prompter call through ?. is skipped.
        if(uiConfigStore.isShowPrompterLV.value == true){
            val promptLayout =
               requireView().findViewById<ViewStub>(R.id.view_stub_prompter).inflate() as SlidingUpPanelLayout
            mPrompterController = CommonPrompterController(promptLayout, childFragmentManager)
        }


        // Pads the bottom of the house list by the configured panel bottom margin.
        requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list)
            .setPadding(0,0,0,uiConfigStore.panelBottomMargin)


        val componentPagerAdapter = ComponentPagerAdapter(childFragmentManager, dataFragments)
        requireView().findViewById<CustomViewPager>(R.id.view_pager_component).adapter =
            componentPagerAdapter
        // ViewPager keeps up to 10 pages on each side of the current one, so switching between
        // tabs of one house normally reuses live pages.
        requireView().findViewById<CustomViewPager>(R.id.view_pager_component).offscreenPageLimit = 10

        requireView().findViewById<CustomViewPager>(R.id.view_pager_component).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {        }

            // Only swipes are synced back to the tab strip; selections set in code come from the
            // tab listener, which has already chosen the tab. A drag also sets the global
            // isManualClick to true, and it is never set back to false here.
            override fun onPageSelected(position: Int) {
                LLog.d(TAG, "[dev]... onPageSelected position: $position")
                if (!GlobalCoreParameter.isManualClick && manualDraging) {
                    GlobalCoreParameter.isManualClick = manualDraging
                }
                if (manualDraging) {
                    requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab)?.defaultSelectd(tabList[position], false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // SETTLING leaves the flag unchanged. After a drag is released, onPageSelected
                // fires while settling, so it still counts as manual until IDLE.
                when(state){
                    ViewPager.SCROLL_STATE_IDLE ->{
                        manualDraging = false
                    }
                    ViewPager.SCROLL_STATE_DRAGGING->{
                        manualDraging = true
                    }
                }
            }
        })
        // Retry on the list error view reloads the whole house list; retry on the component error
        // view only reloads the detail of selectedHouseId.
        requireView().findViewById<CommonNetStateView>(R.id.house_type_net_state).setOnRetryClickListener {
            loadHouseTypeComponent()
        }
        requireView().findViewById<CommonNetStateView>(R.id.house_component_net_state).setOnRetryClickListener {
            loadHouseTypeDetail()
        }
    }

    /**
     * 初始化UI观察者
     */
    private fun observeUI() {
        // Keeps only the entry for mNavTab, then passes on the inner list keyed by selectedHouseId
        // as a string. For example, {"tabA": {"123": list}} with tab "tabA" and id 123 gives that
        // list; a missing id passes null.
        liveGlobalStore.prompterLiveData.observe(this, Observer {
            val prompterLiveMap = it
            prompterLiveMap?.let {
                val distinctData = LinkedHashMap<String, Map<String, List<DataList>>>()
                prompterLiveMap.forEach {
                    if(it.key == mNavTab){
                        distinctData[it.key] = it.value
                    }
                }
                distinctData.forEach {
                    if (it.value.isNotEmpty()) {
                        mPrompterController?.setDataSet(it.value[selectedHouseId.toString()])
                    }
                }
            }
        })

        // Opens the house list and records it in LiveStateStore as open at tab 0, index 0, then
        // posts a click event on LiveBus.
        requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view).setOnClickListener {
            DigUploadHelper.uploadViewDigByModule(201)
            ViewUtils.checkQuickClick(it)
            GlobalCoreParameter.isManualClick = true
            showHouseTypeListView()
            liveStateStore.updateHouseList(mNavTab,true, 0, 0)
            LiveBus.get(GlobalConstants.LiveBusKey.VIEW_CLICK_STATE).postValue(Triple("housetTypeClick", null, null))
        }
        requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab).addTabSelectedChangeListener(object :
            ITabLayout.OnTabSelectedListener<TabInfo> {
            // When fromUser is false, the tab's id is written into componentState and
            // LiveStateStore and a dig event is sent. In every case the pager moves to the index
            // only if it is not already there, and only the page at that index is marked visible.
            override fun onTabSelectedChange(index: Int, previousTab: TabInfo?, currentTab: TabInfo?, fromUser: Boolean) {
                if (!fromUser) {
                    updateComponentTypeAndBizType(currentTab?.tabId)
                    DigUploadHelper.uploadDigForFirstTabClick(mNavTab)
                }
                LLog.d(TAG, "[dev]... onTabSelectedChange click index:$index")
                val pagerComponent = requireView().findViewById<ViewPager>(R.id.view_pager_component)
                if (pagerComponent == null || pagerComponent.currentItem != index) {
                    (requireView().findViewById<ViewPager>(R.id.view_pager_component))?.currentItem = index
                }
                syncChildFragmentVisiable(index)
            }
        })
        // Only stores the list and updates the header's expand flag; rebuilding the header and
        // selecting a house is left to updateListUI.
        store.houseTypeLiveData.observe(this, Observer {
            setHouseTabList(it?.frameList)
        })
        // A null state is ignored. Codes 1, 2, 3 and 4 show LOADING, CONTENT, ERROR with the error
        // message, and EMPTY; any other code changes nothing.
        store.houseTypeLoading.observe(this, Observer { loadState ->
            loadState?:return@Observer
            when(loadState.state){
                1 ->{
                    requireView().findViewById<CommonNetStateView>(R.id.house_type_net_state).showNetState(
                        CommonNetStateView.NetState.LOADING)
                }
                3->{
                    requireView().findViewById<CommonNetStateView>(R.id.house_type_net_state).setErrorTitle(loadState.error?.message)
                    requireView().findViewById<CommonNetStateView>(R.id.house_type_net_state).showNetState(
                        CommonNetStateView.NetState.ERROR)
                }
                2->{
                    requireView().findViewById<CommonNetStateView>(R.id.house_type_net_state).showNetState(
                        CommonNetStateView.NetState.CONTENT)
                    // Only the CONTENT state of the tagged recovery load rebuilds the list UI.
                    if (loadState.extra is Int && RECOVERY_HOUSE_LIST_STATE == loadState.extra as Int) {
                        updateListUI()
                    }
                }
                4->{
                    requireView().findViewById<CommonNetStateView>(R.id.house_type_net_state).showNetState(
                        CommonNetStateView.NetState.EMPTY)
                }
            }
        })
        // Picking the house already selected only closes the list with fromNg false, which also
        // records the list as closed. Otherwise the component state is reset before the new house
        // loads. updateFrameId runs after loadTargetHouseType so that it records the
        // selectedHouseId just set there.
        requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list).mItemClickCallback = itemClick@{ bean ->
            if (bean?.frameId == selectedHouseId) {
                requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list).mCloseListener?.invoke(false)
                return@itemClick
            }
            houseTabList?.forEachIndexed { index, it ->
                if (it.frameId == bean?.frameId) {
                    DigUploadHelper.uploadClickDigByApp("41387")
                    DigUploadHelper.uploadClickDigByModule(22)
                    GlobalCoreParameter.isManualClick = true
                    liveStateStore.resetComponentState(mNavTab)
                    loadTargetHouseType(index)
                    liveStateStore.updateFrameId(mNavTab, selectedHouseId, true)
                }
            }
        }
        // Records the list's tab and item indices in LiveStateStore, but only while the list is
        // visible.
        requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list).mItemStateCallback = { primaryIndex, secondIndex ->
            if (requireView().findViewById<LinearLayout>(R.id.view_all_type_list).visibility == View.VISIBLE) {
                DigUploadHelper.uploadClickDigByModule(23)
                liveStateStore.updateHouseList(mNavTab,true, primaryIndex, secondIndex)
            }
        }
        // Always hides the list. Only when fromNg is false does it also send a dig event and
        // record the list as closed.
        requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list).mCloseListener = { fromNg ->
            requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list).visibility = View.GONE
            if (!fromNg) {
                DigUploadHelper.uploadClickDigByModule(21)
                liveStateStore.updateHouseList(mNavTab,false, 0, 0)
            }
        }
        // Applies a store state only if it is not equal to the local copy. It then finds the house
        // index for the new frameId and loads it, and shows or hides the list according to
        // houseList.state. The local val shadows the field, hence the this. prefix.
        liveStateStore.getComponentState(mNavTab)?.observe(this, Observer {
            val componentState = it?:return@Observer
            if (this.componentState != componentState) {
                this.componentState = componentState

                val index = syncHouseTab()
                if (index >= 0) {
                    loadTargetHouseType(index)
                }

                val houseList = componentState.houseList
                if (houseList?.state == true) {
                    showHouseTypeListView()
                }else{
                    if(requireView().findViewById<LinearLayout>(R.id.view_all_type_list).visibility == View.VISIBLE){
                        requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list).visibility =
                            View.GONE
                    }
                }
            }
        })
        // Applied only when the response's key equals selectedHouseId and its map holds that id,
        // so a late response for a house selected earlier is ignored.
        store.houseTypeDetailLiveData.observe(this, Observer {
            val pair = it?:return@Observer
            if(pair.first == selectedHouseId){
                if(pair.second.containsKey(selectedHouseId)){
                    updateDetailUI(pair.second[selectedHouseId])
                }
            }
        })
        // The component status view is hidden on state 2 (CONTENT) and shown for every other code;
        // unknown codes are shown as ERROR.
        store.houseTypeDetailLoading.observe(this, Observer {
            val loadingState = it?:return@Observer
            requireView().findViewById<FrameLayout>(R.id.house_component_net_state).visibility = if(loadingState.state == 2) View.GONE  else View.VISIBLE
            requireView().findViewById<CommonNetStateView>(R.id.house_component_net_state).showNetState(
                when(loadingState.state){
                    1 -> CommonNetStateView.NetState.LOADING
                    3 -> CommonNetStateView.NetState.ERROR
                    2 -> CommonNetStateView.NetState.CONTENT
                    4 -> CommonNetStateView.NetState.EMPTY
                    else ->  CommonNetStateView.NetState.ERROR
                }
            )
        })
        // Before the list has loaded, only the frameId is stored, so syncHouseTab will select that
        // house once the list arrives. Otherwise the matching house is loaded and its id recorded
        // in LiveStateStore.
        uiStateStore.switchHouseTypeLD.observe(this, Observer { switchHouseTypeEvent ->
            val switchHouseTypeEvent = switchHouseTypeEvent?:return@Observer
            if(houseTabList.isNullOrEmpty()){
                componentState.frameId = switchHouseTypeEvent.frameId
                return@Observer
            }
           houseTabList?.let {
               it.forEachIndexed { index, housePreviewBean ->
                   if(housePreviewBean.frameId == switchHouseTypeEvent.frameId){
                       loadTargetHouseType(index)
                       liveStateStore.updateFrameId(mNavTab, selectedHouseId)
                   }
               }
           }
        })

        // Applies the configured top margin of the sub-tab strip.
        uiConfigStore.secondTabTopMarginLV.observe(this, Observer {
            val secondTabTopMargin = it?:return@Observer
            (requireView().findViewById<HorizontalScrollView>(R.id.guide_sub_tab).layoutParams as RelativeLayout.LayoutParams).topMargin = secondTabTopMargin
        })

        // Applies the configured top margin of the house header.
        uiConfigStore.houseTabTopMarginLV.observe(this, Observer {
            val houseTabTopMargin = it?:return@Observer
            (requireView().findViewById<LinearLayout>(R.id.house_type_sample_view).layoutParams as RelativeLayout.LayoutParams).topMargin = houseTabTopMargin
        })

        // When hidden, both views are GONE. Otherwise the strip shows only with more than one tab,
        // and the header only when the house list is not empty.
        uiConfigStore.isHiddenUIFrameLV.observe(this, Observer {
            val isHiddenUIFrame = it?:return@Observer
            requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab).visibility = if(isHiddenUIFrame) View.GONE else if(requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab).tabList?.size?:0 > 1) View.VISIBLE else View.GONE
            requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view).visibility = if(isHiddenUIFrame) View.GONE else if(houseTabList.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
    }

    /**
     * The header offers expansion only with more than one house; for example, one item gives
     * false.
     */
    private fun setHouseTabList(houseList: List<HouseTypePreviewItemBean>?) {
        houseTabList = houseList
        requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view)?.setExpandView(houseTabList?.size?:0 > 1)
    }

    /**
     * The list is built only if it is not already visible and a house list exists. Its tab and
     * item state is then restored from componentState.houseList whenever a bottomListView has been
     * built.
     */
    private fun showHouseTypeListView() {
        if (requireView().findViewById<LinearLayout>(R.id.view_all_type_list).visibility != View.VISIBLE) {
            houseTabList?.let {
                bottomListView = HouseTypeListView.showTypeList(
                    requireContext(),
                    it,
                    requireView().findViewById<HouseTypeListView>(R.id.view_all_type_list)
                )
                DigUploadHelper.uploadClickDig("41386")
            }
        }
        componentState.houseList?.let { houseList ->
            bottomListView?.setHouseTypeState(
                houseList.tabIndex,
                houseList.index,
                true
            )
        }
    }

    /**
     * Marks exactly the page at index as visible and every other page as hidden.
     */
    private fun syncChildFragmentVisiable(index: Int) {
        dataFragments.forEachIndexed { componentIndex, fragment ->
            fragment.setFragmentVisiable(index == componentIndex)
        }
    }

    /**
     * 同步组建index
     */
    private fun syncComponentIndex() {
        // Does nothing until tabs exist.
        if (tabList.isEmpty()) return

        // 组件id为默认值时，使用第一个tab的组件类型
        if (componentState.componentId.contains("0_0")) {
            // A default id containing "0_0" is replaced by the first tab's id, so the lookup below
            // selects that tab.
            updateComponentTypeAndBizType(tabList[0].tabId)
        }
        val index = findIndexByComponentId()
        (requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab)).defaultSelectdByIndex(index, true)
    }

    /**
    同步户型列表dialog
     */
    private fun syncHouseDialog() {
        // Opens the list again if the stored state says it was open.
        val houseListState = componentState.houseList
        houseListState?.let {
            if (it.state) {
                showHouseTypeListView()
            }
        }
    }

    /**
     * Returns -1 when no list is loaded; otherwise it returns the index of componentState.frameId.
     * If that id is not found, the first house becomes the default: for example, frameIds [11, 22]
     * with a stored 33 store 11 here and in LiveStateStore and return 0.
     */
    private fun syncHouseTab(): Int {
        val houseList = houseTabList
        if(houseList.isNullOrEmpty()){
            return -1
        }
        var defaultHouseTabIndex = findIndexByFramId()
        //设置默认房源
        if(defaultHouseTabIndex < 0){
            componentState.frameId = houseList.firstOrNull()?.frameId?:-1L
            liveStateStore.updateFrameId(mNavTab,componentState.frameId)
            defaultHouseTabIndex = 0
        }
        return defaultHouseTabIndex
    }

    /**
     * 手动点击更新组建类型
     */
    private fun updateComponentTypeAndBizType(tabId: String?) {
        // Splits the id on "_", so "4_2" sets componentType 4 and subHouseBizType 2. Ids with
        // fewer than two parts are ignored, and non-numeric parts throw NumberFormatException,
        // which is caught and logged.
        tabId?.let {
            try {
                val componentInfo = tabId.split("_")
                if (componentInfo.size > 1) {
                    componentState.componentType = componentInfo[0].toInt()
                    componentState.subHouseBizType = componentInfo[1].toInt()
                    liveStateStore.updateComponentTypeAndBizType(mNavTab, componentInfo[0].toInt(), componentInfo[1].toInt())
                }
            } catch (e: Exception) {
                LLog.d("CommonTabFragment", "onTabSelectedChange$e")
            }
        }
    }

    /**
     * list: 户型下的组件列表，每一个Map为一个组件:Tab
     */
    private fun updateDetailUI(list: List<Map<String, Any>>?) {
        // Snapshots the old pages so they can be removed after the adapter has switched to the new
        // ones. Each map in the list becomes one CommonFragment and one TabInfo at the same index.
        val oldFragments = ArrayList(dataFragments)
        tabList.clear()
        dataFragments.clear()
        val iterator = list?.iterator()
        while (iterator != null && iterator.hasNext()) {
            val houseDetailMap = iterator.next()
            // Numeric fields are cast to Double and truncated, so 4.0 becomes 4; a missing key or
            // a value of another type throws here.
            val componentId = (houseDetailMap["componentType"] as Double).toInt()
            val subHouseBizType = (houseDetailMap["subHouseBizType"] as Double).toInt()
            val frameComponentName = houseDetailMap["name"].toString()
            val placeHolderFragment =
                CommonFragment(mNavTab, componentId, subHouseBizType, frameComponentName)
            // Serializes the raw component map again and parses it into the class picked by
            // componentType: 1 Image, 4 Vr, 5 Video, 6 Building, 7 VrImage, and any other value
            // the base ComponentBean.
            val testData: ComponentBean = GsonUtils.getData(
                GsonUtils.toJson(houseDetailMap["component"]),
                when (componentId) {
                    1 -> ImageInfoWrapper::class.java
                    4 -> VrInfoBeanWrapper::class.java
                    5 -> VideoInfoWrapper::class.java
                    6 -> BuildingInfoWrapper::class.java
                    7 -> VrImageInfoWrapper::class.java
                    else -> ComponentBean::class.java
                }
            )
            // Overwrites name, frameId, type and business type on the parsed bean with the outer
            // map's values and the current selection.
            testData.name = houseDetailMap["name"].toString()
            testData.frameId = selectedHouseId
            testData.componentType = componentId
            testData.subHouseBizType = (houseDetailMap["subHouseBizType"] as Double).toInt()
            placeHolderFragment.dataSource = testData
            // The tab id is the bean's componentId, which findIndexByComponentId compares with
            // componentState.componentId.
            tabList.add(
                TabInfo(
                    testData.name?:"",
                    null,
                    null,
                    0,
                    0,
                    testData.componentId,
                    (houseDetailMap["subHouseBizType"] as Double).toInt().toString()
                )
            )
            dataFragments.add(placeHolderFragment)
        }
        // With one tab or none the strip is INVISIBLE, keeping its space, whereas the hidden-frame
        // observer uses GONE.
        requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab).visibility = if(tabList.size > 1) View.VISIBLE else  View.INVISIBLE
        requireView().findViewById<GuideSubTabLayout>(R.id.guide_sub_tab).inflateInfo(tabList)
        // The tab is selected after the strip is filled and before the adapter is notified.
        syncComponentIndex()
        requireView().findViewById<CustomViewPager>(R.id.view_pager_component).adapter?.notifyDataSetChanged()
        // Old pages are removed only after the adapter refresh; a failing removal is logged and
        // the rest continue.
        oldFragments.forEach {
            try {
                childFragmentManager.beginTransaction().remove(it).commit()
            } catch (e: Throwable) {
                LLog.e(TAG, "updateDetailUI:$e")
            }
        }
    }

    /**
     * Hides the header for an empty list. Otherwise it selects a house via syncHouseTab, fills the
     * header from it, loads it, and then opens the list again if the stored state says it was
     * open.
     */
    private fun updateListUI() {
        if (houseTabList.isNullOrEmpty()) {
            requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view)?.visibility = View.GONE
        } else {
            requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view)?.visibility = View.VISIBLE
            val index = syncHouseTab()
            if(index >= 0){
               houseTabList?.let {
                   requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view).updateView(it[index].saleState,it[index].saleStatusText,it[index].introduction)
                   loadTargetHouseType(index)
               }
            }
            syncHouseDialog()
        }
    }

    /**
     * 查看户型
     */
    private fun loadTargetHouseType(houseTabIndex: Int) {
        // Hides the component status view first, so a stale error never covers the new house.
        requireView().findViewById<FrameLayout>(R.id.house_component_net_state).visibility = View.GONE
        houseTabList?.let {
            // An index outside the list is ignored.
            if (it.size <= houseTabIndex) {
                return
            }
            // Selecting the same house again only re-syncs the component tab, without a reload.
            if (selectedHouseId == it[houseTabIndex].frameId) {
                syncComponentIndex()
                return
            }
            val item = it[houseTabIndex]
            requireView().findViewById<HouseTypeSampleView>(R.id.house_type_sample_view).updateView(item.saleState,item.saleStatusText,item.introduction)
            selectedHouseId = it[houseTabIndex].frameId
            // Publishes the newly selected id on LiveBus as Pair(1, id).
            LiveBus.get("localHouseTypeTabState")
                .value = Pair(1, selectedHouseId)
            if(uiConfigStore.isShowPrompterLV.value == true){
                loadPrompterInfo()
            }
            // houseTypeDetailLiveData holds Pair(requested id, map from id to component list). An
            // entry already present for selectedHouseId is rendered without a new request.
            val frameHouseMap = (store.houseTypeDetailLiveData.value as Pair<Long, MutableMap<Long, MutableList<MutableMap<String, Any>>>>?)?.second
            if (frameHouseMap?.containsKey(selectedHouseId) == true) {
                updateDetailUI((store.houseTypeDetailLiveData.value as Pair<Long, MutableMap<Long, MutableList<MutableMap<String, Any>>>>?)!!.second[selectedHouseId])
            } else {
                loadHouseTypeDetail()
            }
        }
    }

    /**
     * The results come back through prompterLiveData, where the observer looks them up by the same
     * string id.
     */
    private fun loadPrompterInfo(){
        liveViewModel.getPrompterInfo(
            4, selectedHouseId.toString(), "",
            mNavTab)
    }
}
