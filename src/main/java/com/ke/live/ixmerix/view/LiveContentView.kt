/*
 * Hosts the live room's main content: a top tab bar, a network-state view, a paint-brush button
 * and its tool view, all inflated from one layout. On construction it clears Glide's memory cache,
 * initialises the live state store and the manager, then subscribes to the global stores and view
 * models for the whole lifetime of the global lifecycle owner. Tab data flows from loadNavTab
 * through topicDataViewModel into topTabListLiveData, whose observer builds the jump map, the tab
 * controller and the tab bar, then picks the first tab to select. Tab selection changes go to
 * GuideMainTapController.switchTab, while autoIndex, selectType and isHasInitTab carry the
 * selection state between observers. onPause and onResume flip GlobalCoreParameter.inFont and,
 * after a pause, trigger a fresh state sync.
 */
package com.ke.live.ixmerix.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.bus.LiveBus
import com.bumptech.glide.Glide
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.architecture.store.BaseStore
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.cydetec.zhidao.base.handler.MainThreadHandler
import com.ke.live.components.widget.EventInteceptorView
import com.ke.live.components.widget.paintbrush.PaintBrushView
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.components.widget.tab.common.ITabLayout
import com.ke.live.components.widget.tab.first.GuideTopTabLayout
import com.ke.live.controller.board.BoardController
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.manager.IxmeRixManager
import com.ke.live.ixmerix.store.LiveGlobalStore
import com.ke.live.ixmerix.store.TopNavGlobalStore
import com.ke.live.ixmerix.view.tab.GuideMainTapController
import com.ke.live.ixmerix.viewmodel.IxmeRixComponentViewModel
import com.ke.live.ixmerix.viewmodel.IxmeRixViewModel
import com.ke.live.presenter.bean.custom.SwitchHouseTypeEvent
import com.ke.live.presenter.bean.state.VideoSetState
import com.ke.live.presenter.bean.tab.JumpMap
import com.ke.live.presenter.bean.tab.NavTabBean
import com.ke.live.presenter.bean.tab.NavTabList
import com.ke.live.presenter.store.CommonGlobalStore
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore
import com.ke.live.presenter.utils.ViewUtils
import com.ke.live.presenter.widget.loadingstate.CommonNetStateView

/**
 * The constructor takes a controller supplier instead of the standard (Context, AttributeSet)
 * pair, so the view can only be built from code, and the lint check is silenced for that reason.
 */
@SuppressLint("ViewConstructor")
class LiveContentView(context: Context, private val getBoardController: () -> BoardController?) : LiveContentBaseView(context){

    /**
     * Created in initData during init; observers reach it through safe calls.
     */
    private var ixmeRixManager: IxmeRixManager? = null
    /**
     * Makes initTab build tabs once per load; loadNavTab clears it so the next nav list can
     * rebuild them.
     */
    private var isHasInitTab: Boolean = false
    /**
     * Set in onPause and read in onResume, so only a resume that follows a pause reloads state;
     * the first resume after construction does not.
     */
    private var isPauseView: Boolean = false
    /**
     * Stays null until initTab receives a non-empty nav list.
     */
    private var mTabController: GuideMainTapController? = null

    /**
     * Scoped to the activity from the base view, so it is shared with any other view of that
     * activity.
     */
    private val liveViewModel: IxmeRixViewModel by lazy {
        ViewModelProviders.of(activity).get(IxmeRixViewModel::class.java)
    }

    private val topicDataViewModel: IxmeRixComponentViewModel  by lazy {
        ViewModelProviders.of(activity).get(IxmeRixComponentViewModel::class.java)
    }

    /**
     * These stores are also registered in StoreCreateLazy.storeMap, which releaseView walks to
     * release them.
     */
    private val commonGlobalStore: CommonGlobalStore by StoreCreateLazy(CommonGlobalStore::class.java)
    internal val liveStateStore: LiveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    private val navGlobalStore: TopNavGlobalStore by StoreCreateLazy(TopNavGlobalStore::class.java)
    private val liveGlobalStore: LiveGlobalStore by StoreCreateLazy(LiveGlobalStore::class.java)
    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)
    private val uiStateStore: UIStateGlobalStore by StoreCreateLazy(UIStateGlobalStore::class.java)

    /**
     * The last type requested through selectTypeLV, kept so initTab can select it when the tabs
     * arrive after the request.
     */
    private var selectType: String = ""
    /**
     * -1 means no index. It is set by a selectType match in initTab, by tabAutoChangeLv, and by
     * heartbeat values of 0 or more. initTab never resets it, so an earlier value survives a
     * reload when no tab matches selectType.
     */
    private var autoIndex: Int = -1

    init {
        // 通过布局文件的方式加载布局
        LayoutInflater.from(context).inflate(R.layout.live_content_view, this)
        // Order matters: initData creates the manager and initialises liveStateStore before the
        // observers attach. LiveData delivers any current value as soon as an observer is added to
        // an active owner.
        initView()
        initData()
        observerUI()
        observeLive()
    }

    private fun initData() {
        // Must run before initTab registers component states and before observerTabState iterates
        // them.
        liveStateStore.init()
        ixmeRixManager = IxmeRixManager(this, getBoardController)
    }

    /**
     * A null list does nothing. A null jumpType is stored under the empty key, and a repeated
     * jumpType overwrites the earlier entry, so the last one wins.
     */
    private fun initJumpMap(jumpMapList: List<JumpMap>?) {
        jumpMapList?.forEach {
            commonGlobalStore.tabJumpModel[it.jumpType ?: ""] = it
        }
    }

    /**
     * Example: navList [A, B, C] with selectType "B" gives tabIndex 0..2, three component states
     * and autoIndex 1. Tab 1 is selected, then selected again after the next layout. With no match
     * and autoIndex still -1, the first tab is selected instead.
     */
    private fun initTab(topNavInfo: NavTabList) {
        topNavInfo.navList?.let { navList ->
            if (navList.isNotEmpty() && !isHasInitTab) {
                // Set before any tab work, so a nav list arriving again before loadNavTab is
                // ignored.
                isHasInitTab =true
                mTabController = GuideMainTapController(activity.supportFragmentManager, R.id.vr_guide_fragment_container, R.id.vr_three_d_container, GlobalCoreParameter.lifecycleOwner)
                commonGlobalStore.initThridIndexMap(topNavInfo)
                val infoList = ArrayList<TabInfo>().apply {
                    navList.forEachIndexed { index, tabBean ->
                        tabBean.tabIndex = index
                        // Keyed by collectionType, which also becomes the tabId in geneTabInfo, so
                        // the tab maps, component states and tab bar share one key.
                        commonGlobalStore.tabModels[tabBean.collectionType ?: ""] = tabBean
                        add(geneTabInfo(tabBean))
                        // Each tab's state is created here, before observerTabState, which
                        // observes only the states already present in componentStateList.
                        liveStateStore.setComponentState(tabBean.collectionType ?: "")
                        if (selectType == tabBean.collectionType) {
                            autoIndex = index
                        }
                    }
                }
                LLog.d(TAG, "initTab infoList size:" + infoList.size)
                uiStateStore.stateListInitNotify.setValue(true)
                observerTabState()
                mTabController?.initTab(infoList)

                // 初始化选中
                findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).inflateInfo(infoList)
                // Reads the flag's current value once. Later changes are handled by the
                // hiddenFirstTabViewIfOneTabLV observer in observerUI.
                if (infoList.size == 1 && uiConfigStore.hiddenFirstTabViewIfOneTabLV.value == true) {
                    findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).visibility = View.GONE
                }

                LLog.d(TAG, "initTab ready to selected tab $autoIndex")
                if (infoList.size > 0) {
                    LLog.d(TAG, "autoIndex get$autoIndex")
                    if (autoIndex >= 0) {
                        // The selection is applied now and again after the next global layout
                        // through relocationTab.
                        findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectdByIndex(autoIndex)
                        relocationTab()
                    } else {
                        findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectd(infoList[0], false)
                    }
                }
            }
        }
    }

    /**
     * Any failure while clearing Glide's memory cache is logged and swallowed, so construction
     * continues.
     */
    private fun initView() {
        try {
            Glide.get(context).clearMemory()
        } catch (t: Throwable) {
            LLog.e(TAG, t.toString())
        }
    }

    internal fun loadNavTab() {
        LLog.d(TAG, "loadNavTab()")
        // Clearing to null first lets the next value count as fresh, and the topTabListLiveData
        // observer skips the null.
        navGlobalStore.topTabListLiveData.value = null
        isHasInitTab = false
        topicDataViewModel.loadTopTab()
    }

    private fun observeLive() {
        // Every non-null state is forwarded to the manager for syncing.
        liveGlobalStore.currentStateLiveData.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.let {
                ixmeRixManager?.syncAdditionState(it)
            }
        })
        liveGlobalStore.loadStateEndLiveData.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            // Loads tabs only while no sync has finished yet, and only once a user token exists.
            // isLoadSyncState is set true 500 ms later on the main thread.
            if (it == true && !liveStateStore.isLoadSyncState) {
                LLog.e(TAG, "state_end :" + GlobalCoreParameter.liveUserToken)
                if (!TextUtils.isEmpty(GlobalCoreParameter.liveUserToken)) {
                    loadNavTab()
                    MainThreadHandler.postDelayed({ liveStateStore.isLoadSyncState = true }, 500L)
                }
            }
        })
    }

    /**
     * For each component state, a non-null value whose navType matches a tabId selects that tab,
     * unless the value is marked isSelfControl. navType and isSelfControl are read from the state
     * value through run.
     */
    private fun observerTabState() {
        liveStateStore.componentStateList.forEach { (_, u) ->
            u.observe(GlobalCoreParameter.lifecycleOwner, Observer {
                it?.run {
                    var tabList = findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).tabList
                    tabList?.filter { tab -> tab.tabId == navType }?.forEach { tabInfo ->
                        if (!isSelfControl) {
                            findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectd(tabInfo, true)
                        }
                    }
                }
            })
        }
    }

    private fun observerUI() {
        // 错误重试
        findViewById<CommonNetStateView>(R.id.main_net_state).setOnRetryClickListener {
            LLog.d(TAG, "loadNavTab() by retry")
            loadNavTab()
        }

        // 当仅存在一个Tab的时候隐藏导航条
        uiConfigStore.hiddenFirstTabViewIfOneTabLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                var tabList = findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).tabList
                // Hidden only when there is exactly one tab and the flag is true. Otherwise the
                // bar is shown, unless full-screen mode (isHiddenUIFrameLV true) keeps it hidden.
                if (tabList != null && tabList.size == 1 && it) {
                    findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).visibility = View.GONE
                } else {
                    if (uiConfigStore.isHiddenUIFrameLV.value != true) {
                        findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).visibility = View.VISIBLE
                    }
                }
            }
        })

        // 锁定页签，禁止切换tab
        uiConfigStore.lockTabsLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).lockTopTab(it)
            }
        })

        // 打开和关闭笔刷
        findViewById<ImageView>(R.id.iv_brush_btn).setOnClickListener {
            ViewUtils.checkQuickClick(it)

            // The button's selected state is the brush on/off flag: 1 is requested when on, 0 when
            // off, and the same Boolean is posted on the bus.
            it.isSelected = !it.isSelected
            liveViewModel.requestPaintBrush(if (it.isSelected) 1 else 0)

            DigUploadHelper.uploadClickDig("41283")

            // 通知笔刷开关状态
            LiveBus.get("viewSwitchState").post("paintCheckedChange" to it.isSelected)
        }

        // 监听ActionTab切换事件
        commonGlobalStore.threeDActionTabLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.let {
                mTabController?.switchThreeDTab(it)
            }
        })

        // 监听tab切换消息
        commonGlobalStore.tabAutoChangeLv.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                // Stored even when no tabs exist yet, so a later initTab can use it if no tab
                // matches selectType.
                autoIndex = it.firstTabIndex
                // Elvis binds tighter than the comparison, so a null tab list counts as size 0 and
                // nothing is selected.
                if (findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).tabList?.size ?:0 > 0) {
                    findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectdByIndex(autoIndex, false)
                }
            }
        })

        // tab切换事件
        findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).addTabSelectedChangeListener(object : ITabLayout.OnTabSelectedListener<TabInfo> {
            override fun onTabSelectedChange(index: Int, prevInfo: TabInfo?, nextInfo: TabInfo?, fromInit: Boolean) {
                // Reselecting the same tab, or moving between two tabs with null ids, is ignored.
                if (prevInfo?.tabId == nextInfo?.tabId) {
                    return
                }
                // 自动切换的列表不提交上报服务器
                if (!fromInit) {
                    // Only selections not made during initialisation are reported.
                    DigUploadHelper.uploadDigForFirstTabClick(nextInfo?.tabId ?: "")
                }
                LLog.d(TAG, "[dev]... onTabSelectedChange index:" + index +
                        " preInfo:" + prevInfo?.tabId + " nextInfo:" + nextInfo?.tabId)
                // Must be set before switchTab, because isRemoteVideoMute and isRemoteVideoPlaying
                // look up the current tab's state by this key.
                commonGlobalStore.mCurrentTabKey = nextInfo?.tabId ?: ""
                mTabController?.switchTab(index, prevInfo, nextInfo, commonGlobalStore)
            }
        })

        // 观测导航栏数据刷新
        navGlobalStore.topTabListLiveData.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.let {
                initJumpMap(it.jumpMap)
                initTab(it)
            }
        })

        // 观测tab的状态
        navGlobalStore.loadingTabStateLv.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            }
            // 通知导航加载状态
            val data: Int = when (it.state) {
                1 -> 1
                2 -> 2
                else -> 3
            }
            LLog.d(TAG, "loadingTabStateLv data:$data")
            LiveBus.get("loadNavTabAction").post(data)
            findViewById<CommonNetStateView>(R.id.main_net_state).showNetState(
                when(it.state) {
                    1 -> CommonNetStateView.NetState.LOADING
                    2 -> CommonNetStateView.NetState.CONTENT
                    3 -> CommonNetStateView.NetState.ERROR
                    4 -> CommonNetStateView.NetState.EMPTY
                    else -> CommonNetStateView.NetState.LOADING
                })

        })

        // 控制布局样式，全屏状态隐藏布局
        uiConfigStore.isHiddenUIFrameLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                // Full-screen mode hides the tab bar and leaving it shows the bar again, even when
                // it holds a single tab.
                findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).visibility = if (this) View.GONE else View.VISIBLE
            }
        })

        // 控制笔刷按钮显示和隐藏
        uiConfigStore.isShowBrushPaintLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                findViewById<ImageView>(R.id.iv_brush_btn).visibility = if (this) View.VISIBLE else View.GONE
            }
        })

        // 切换tab
        uiConfigStore.selectTypeLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.let {
                // Remembers the type and selects the matching tab if the tabs are already built.
                switchTab(it)
            }
        })

        // tab顶部边距
        uiConfigStore.firstTabTopMarginLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                (findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).layoutParams as RelativeLayout.LayoutParams).let {
                    // The margin is changed on the existing LayoutParams object.
                    it.topMargin = this
                }
            }
        })

        // 画笔工具条边距
        uiConfigStore.paintBottomMarginLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            // The brush button sits above the tool view by the tool margin. For example, 40 and 16
            // place the button 56 from the bottom, and the observer below keeps the same sum when
            // the tool margin changes.
            it?.run {
                (findViewById<PaintBrushView>(R.id.paint_brush_view).layoutParams as RelativeLayout.LayoutParams).let {param ->
                    param.bottomMargin = this
                }
                ((findViewById<ImageView>(R.id.iv_brush_btn).layoutParams as RelativeLayout.LayoutParams)).let {param ->
                    param.bottomMargin = this + (uiConfigStore.paintToolsBottomMarginLV.value ?: 0)
                }
            }
        })

        // 画笔工具底部边距
        uiConfigStore.paintToolsBottomMarginLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                ((findViewById<ImageView>(R.id.iv_brush_btn).layoutParams as RelativeLayout.LayoutParams)).let {
                    // The same sum as in the paintBottomMarginLV observer, with a missing paint
                    // margin counted as 0.
                    it.bottomMargin = (uiConfigStore.paintBottomMarginLV.value ?: 0) + this
                }
                findViewById<PaintBrushView>(R.id.paint_brush_view)?.apply {
                    setPaintToolsBottomMargin(this@run)
                }
            }
        })
        // 是否拦截事件
        uiConfigStore.hasOperateViewLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                rootView.let { }
                // The flag is inverted: when an operate view is present, the interceptor is told
                // not to intercept.
                findViewById<EventInteceptorView>(R.id.user_inteceptor_view).inteceptorEvent(!it)
            }
        })

        // 是否需要同步图纸
        uiConfigStore.hasRecvSyncStateLV.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            it?.run {
                // Reset before deciding, as onResume also does before syncing state again.
                GlobalCoreParameter.latestRecMsgId = -1L
                if (it) {
                    liveViewModel.loadCurrentState()
                } else {
                    rootView.findViewById<PaintBrushView>(R.id.paint_brush_view).visibility = View.GONE
                }
            }
        })

        // 监听心跳的索引
        uiStateStore.autoIndexByHeartBeat.observe(GlobalCoreParameter.lifecycleOwner, Observer {
            LLog.d(TAG, "autoIndexByHeartBeat: ${it}")
            // Null and negative heartbeat indexes are ignored, so they cannot clear a valid
            // autoIndex.
            if (it != null && it >= 0) {
                autoIndex = it
            }
        })
    }

    /**
     * 重新定位，添加view绘制的监听，然后触发重新定位
     */
    private fun relocationTab() {
        // The listener removes itself after its first call and selects whatever autoIndex holds at
        // that moment, not the value at registration.
        val vrGuideMainTab = findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab)
        vrGuideMainTab.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectdByIndex(autoIndex)
                findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Stored even when no tab matches yet, so initTab can select the type once tabs arrive. Every
     * matching tab is selected in list order.
     */
    private fun switchTab(selectType: String) {
        this.selectType = selectType
        var tabList = findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).tabList
        tabList?.filter { tab ->tab.tabId == selectType}?.forEach { tabInfo ->
            findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectd(tabInfo, true)
        }
    }

    /**
     * 提供快照截图
     */
    @Suppress("unused")
    fun getMapSnapShot(callback: (Bitmap) -> Unit) {
        // If no map is set, the callback is never called.
        uiStateStore.baidumap?.snapshot {
            callback(it)
        }
    }

    /**
     * 获取tab列表
     */
    @Suppress("unused")
    val tabList: MutableList<TabInfo>?
        get() = findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).tabList as? MutableList<TabInfo>

    val isRemoteVideoMute: Boolean get() {
        // Looks up the state under mCurrentTabKey. Any state that is missing, null or not a
        // VideoSetState reports false, and so does a null videoState.
        liveStateStore.getComponentState(commonGlobalStore.mCurrentTabKey)?.value?.let {
            if (it.component is VideoSetState) {
                return (it.component as VideoSetState).videoState?.mute ?: false
            }
        }
        return false
    }

    val isRemoteVideoPlaying: Boolean get() {
        liveStateStore.getComponentState(commonGlobalStore.mCurrentTabKey)?.value?.let {
            if (it.component is VideoSetState) {
                // Only status 1 counts as playing; a null videoState reports false.
                return (it.component as VideoSetState).videoState?.status == 1
            }
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        GlobalCoreParameter.inFont = false
        isPauseView = true
    }

    override fun onResume() {
        super.onResume()
        GlobalCoreParameter.inFont = true
        if (isPauseView) {
            GlobalCoreParameter.latestRecMsgId = -1L // 恢复状态需要同步一次状态，第一次进入不需要同步，因为在startLoadData进行了
            liveViewModel.loadCurrentState()
        }
        // Cleared so that a resume without a preceding pause does not sync again.
        isPauseView = false
    }

    @Suppress("unused")
    fun releaseView() {
        // Removes the tab controller, then calls onRelease on every store in
        // StoreCreateLazy.storeMap, cast as BaseStore, and finally on the component stores held by
        // topicDataViewModel.
        mTabController?.remove()
        // 全量reset store数据
        StoreCreateLazy.storeMap.forEach {
            (it.value as BaseStore).onRelease()
        }
        // 释放组件的store
        topicDataViewModel.componentGlobalStores.forEach {
            it.value.onRelease()
        }
    }

    @Suppress("unused")
    fun reloadVrComponent() {
        ixmeRixManager?.reloadVrComponent()
    }

    /**
     * Shows the button whatever isShowBrushPaintLV last said, and marks it selected to match
     * isOpen.
     */
    fun setPaintState(isOpen: Boolean) {
        findViewById<ImageView>(R.id.iv_brush_btn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_brush_btn).isSelected = isOpen
    }

    /**
     * needLoadState 为 true 时先同步状态再请求tab，否则直接请求tab
     */
    fun startToLoadData(needLoadState: Boolean, callback: (Boolean ) -> Unit) {
        LLog.d(TAG, "startToLoadData")
        if (needLoadState) {
            // Tabs load only when the state load succeeds, but isLoadSyncState is set either way,
            // so the loadStateEndLiveData observer does not start a second tab load. The callback
            // runs only on this path.
            liveViewModel.startToLoadData { loadState, bean ->
                if (loadState) {
                    liveGlobalStore.currentStateLiveData.value = bean
                    LLog.d(TAG, "loadNavTab needLoadState = true")
                    loadNavTab()
                }
                liveStateStore.isLoadSyncState = true
                callback(loadState)
            }
        } else {
            // Set before loadNavTab, so the loadStateEndLiveData observer will not also load tabs.
            liveStateStore.isLoadSyncState = true
            LLog.d(TAG, "loadNavTab needLoadState = false")
            loadNavTab()
        }
    }

    fun switchToHouseTypeByFrameId(frameId: Long) {
        // Posts a new event object on each call, so observers are notified even for the same
        // frameId.
        uiStateStore.switchHouseTypeLD.value = SwitchHouseTypeEvent(frameId)
    }

    companion object {
        const val TAG: String = "LiveContentView"

        /**
         * Null fields become empty strings, and collectionType becomes tabId, the key that
         * selectType, navType and mCurrentTabKey are compared against.
         */
        private fun geneTabInfo(navBean: NavTabBean): TabInfo {
            return TabInfo(
                navBean.name ?: "",
                navBean.iconSelected ?: "",
                navBean.iconNormal ?: "",
                tabId = navBean.collectionType ?: ""
            )
        }
    }
}
