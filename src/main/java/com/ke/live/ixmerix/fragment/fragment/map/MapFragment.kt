/*
 * Hosts a surround map view with a sliding panel, and keeps its map and panel state in two-way
 * sync with a shared per-tab component state store. Changes from the map (onStateChange) and from
 * the panel (onPanelStateChange*) are merged into a MapState and published through sendStateData.
 * States from the store that match this map's component id are applied through syncMapState. A
 * sync is parked in waitState until room data is present and the fragment is resumed, and also
 * until POI data is present when a POI is targeted. The data observers and onResume retry it,
 * while timed flags keep applied states from being published again.
 */
package com.ke.live.ixmerix.fragment.fragment.map

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.cydetec.zhidao.base.handler.MainThreadHandler
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.components.widget.mapview.SurroundMapView
import com.ke.live.components.widget.mapview.listener.OnMapLoadedListener
import com.ke.live.components.widget.mapview.listener.OnMapStateChangeListener
import com.ke.live.components.widget.mapview.listener.OnMapStateListener
import com.ke.live.components.widget.mapview.listener.OnPanelStateChangeListener
import com.ke.live.components.widget.mapview.listener.SurroundPanelEvent
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.fragment.fragment.base.GuideBaseFragment
import com.ke.live.ixmerix.manager.SurroundPanelController
import com.ke.live.ixmerix.store.FacilityGlobalStore
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ke.live.ixmerix.viewmodel.IxmeRixComponentViewModel
import com.ke.live.presenter.bean.resp.SurroundRoomData
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.MapState
import com.ke.live.presenter.bean.wraper.MapInfoWrapper
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore

import app.bus.LiveBus

//副地图
class MapFragment : GuideBaseFragment(),
    SurroundPanelEvent, OnMapStateChangeListener, OnPanelStateChangeListener, ComponentInterface {

    /** 当前selectTab */
    private var mNavTab: String = ""

    /** 当前地图组件状态 */
    private var currComponentState: MapState? = null

    /** 周边数据 */
    private var surroundRoomData: SurroundRoomData? = null
    /**
     * True when the room data has a non-empty host list; it shows or hides the drag content and
     * gates the first POI load.
     */
    private var isShowTeleprompter = false
    /**
     * Makes the cache restore in onResume run once per fragment instance.
     */
    private var isRecovery = false

    /** 是否正在同步组件状态 */
    private var isSyncing = false

    /**
     * Holds a state that arrived before the fragment was ready; while it is non-null,
     * sendStateData publishes nothing.
     */
    private var waitState : MapState? = null
    /**
     * Posted 500 ms after each sync starts and 300 ms after POI data arrives during a sync;
     * onSelectCategory removes pending posts.
     */
    private val syncEndAction = Runnable { isSyncing = false }

    /** 地图加载后同步期间的锁 */
    var isSyncLockForMapLoaded = false
    /**
     * Scoped to this fragment; it issues the facility map and POI requests.
     */
    private val topicDataViewModel: IxmeRixComponentViewModel by lazy { ViewModelProvider(this)[IxmeRixComponentViewModel::class.java] }
    /**
     * Set only by onVisibilityChanged; while false, sendStateData neither stores nor publishes.
     */
    private var isVisiable = false

    private var mDragContent: RelativeLayout? = null

    private val facilityGlobalStore by StoreCreateLazy<FacilityGlobalStore>(FacilityGlobalStore::class.java)
    var mMapView: SurroundMapView? = null

    private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    private val uiStateStore by StoreCreateLazy(UIStateGlobalStore::class.java)

    private var mPanelController: SurroundPanelController?=null

    /**
     * 根据状态变化上报埋点
     * @param state 地图组件状态
     */
    private fun checkStateDataForDig(state: MapState) {
        // With no previous state, or a different panelState, event 8 is sent. With the same
        // panelState and a new tab, event 10 is sent; with the same tab but a new item, event 9.
        // With the same item, a new poiId sends 11, and a moved position or level sends 12;
        // otherwise nothing is sent.
        val current = currComponentState
        if (current != null && current.panelState == state.panelState) {
            if (current.panelTab != state.panelTab) {
                DigUploadHelper.uploadClickDigByModule(
                    10, "tabname", getCurrTabName(state)
                )
            } else if (currComponentState?.panelItem == state.panelItem) {
                if (currComponentState?.poiId != state.poiId) {
                    DigUploadHelper.uploadClickDigByModule(11)
                } else if (currComponentState?.latitude != state.latitude || currComponentState?.longitude != state.longitude || currComponentState?.mapLevel != state.mapLevel) {
                    DigUploadHelper.uploadClickDigByModule(12)
                }

            } else {
                DigUploadHelper.uploadClickDigByModule(
                    9, "tabname", getCurrTabName(state)
                )
            }
        } else {
            DigUploadHelper.uploadClickDigByModule(
                8, "tabname", getCurrTabName(state)
            )
        }
    }

    /**
     * Scans every host entry, so the last one whose type matches wins; returns an empty string
     * when there is no room data or no match.
     */
    private fun getCurrTabName(state: MapState): String {
        var tab = ""
        surroundRoomData?.host?.forEach {
            if (it.type == state.panelTab) {
                tab = it.name.toString()
            }
        }
        return tab
    }

    private fun initData() {
        // Requests only when the store holds no room data, so data already loaded is reused;
        // nothing happens if dataSource is not a MapInfoWrapper.
        if (facilityGlobalStore.surroundRoomLiveData.value == null) {
            (dataSource as? MapInfoWrapper)?.run {
                topicDataViewModel.loadFacilityMap(cityId, pointLat, pointLng, resblockName)
            }
        }
    }

    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
    }

    override fun getComponentState(): BaseComponent? {
        return currComponentState
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom padding from the arguments (default 0) goes both on the sliding layout and as
        // the height of the bottom color strip.
        arguments?.let {
            val paddingBottom = it.getInt(KEY_PADDING_BOTTOM, 0)
            requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)
                .setPadding(0, 0, 0, paddingBottom)
            val mapBottomColorView = requireView().findViewById<View>(R.id.map_bottom_color)
            mapBottomColorView.layoutParams?.let {
                it.height = paddingBottom
            }
        }
        // Must be created before bindPanelView, which uses the panel view with !! and throws if it
        // is null.
        mPanelController =
            SurroundPanelController(requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout))
        mPanelController?.setPanelStateListener(this)
        mMapView = view.findViewById(R.id.map_view)
        mDragContent = view.findViewById(R.id.drag_content)
        mMapView?.bindPanelView(mPanelController?.surroundPanelView!!)
        mPanelController?.surroundPanelView?.setListener(this)
        mMapView?.setOnStateChangeListener(this)
        // A type "map" with biz type 2 gives "map_2"; this id filters incoming states and is the
        // key for the cached-state lookup in onResume.
        mMapView?.mComponentId = "${dataSource?.componentType}_${dataSource?.subHouseBizType}"
        mMapView?.let {
            // Overrides any tab set through setComponentInfo, and must run before initObserver,
            // which subscribes by mNavTab.
            mNavTab = arguments?.getString(TAB_TYPE) ?: ""
            it.mNavTab = mNavTab
        }
        requireView().findViewById<View>(R.id.map_bottom_color)
            .setBackgroundColor(Color.parseColor(uiConfigStore.mapBottomViewColor))
        // The listener answers true only while no component state has been recorded yet.
        mMapView?.setOnMapStateListener {
            currComponentState == null
        }
        initObserver()
        initData()
    }

    private fun initObserver() {
        observerMapRoom()

        // Only states whose id matches this map and whose isSelfControl flag is false are applied.
        liveStateStore.getComponentState(mNavTab)?.observe(this) { componentState ->
            if (componentState == null) return@observe
            if (componentState.componentId == mMapView?.mComponentId && !componentState.isSelfControl) {
                if (componentState.component is MapState) {
                    syncMapState(componentState.component as MapState)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun observerMapRoom() {
        facilityGlobalStore.surroundRoomLiveData.observe(this) {
            if (it == null) return@observe
            isShowTeleprompter = !it?.host.isNullOrEmpty()
            mDragContent?.visibility = if (isShowTeleprompter) View.VISIBLE else View.GONE
            (dataSource as? MapInfoWrapper)?.run {
                // The community name and coordinates from the wrapper are attached to the room
                // data before it reaches the map view.
                it?.resblock =
                    SurroundRoomData.CommunityLocation(resblockName, pointLat, pointLng)
                // The first host tab's POIs load only when no tab is chosen yet or the current tab
                // is that first type. For example, host[0].type "school" with a null panelTab
                // loads "school".
                if (isShowTeleprompter && (currComponentState?.panelTab == null || currComponentState?.panelTab == "${it.host?.getOrNull(0)?.type}")) {
                    topicDataViewModel.loadFacilityPoi(
                        cityId,
                        pointLat,
                        pointLng,
                        resblockName,
                        "${it.host?.getOrNull(0)?.type}"
                    )
                }
            }
            surroundRoomData = it
            mMapView?.onUpdateSurroundData(it)
            // Room data has now arrived, so a parked sync can pass its first readiness check.
            if(waitState != null) syncMapState(waitState!!)
        }

        facilityGlobalStore.surroundPoiLiveData.observe(this) {
            // Scheduled even when the value is null, so a POI reset still ends the sync window 300
            // ms later.
            if (isSyncing) {
                view?.postDelayed(syncEndAction, 300)
            }
            if (it==null) return@observe
            mMapView?.onUpdateAroundPoi(it, false)
            if(waitState != null) syncMapState(waitState!!)
        }
    }

    /**
     * Panel 状态变化
     * @param state 地图组件状态
     */
    private fun onPanelStateChange(state: MapState?) {
        // Position fields come from the map view's current state; if it has none, nothing is sent.
        state?.let { mapState ->
            mMapView?.currentMapState?.let {
                mapState.mapLevel = it.mapLevel
                mapState.latitude = it.latitude
                mapState.longitude = it.longitude
                mapState.poiId = it.poiId
                sendStateData(mapState)
            }

        }
    }

    private fun sendStateData(currComponentState: MapState) {
        // Publishing is suppressed during a sync window, during the map-loaded lock, or while a
        // state waits.
        if (isSyncing || isSyncLockForMapLoaded||waitState!=null) return
        if (isVisiable) {
            this.currComponentState = currComponentState
            liveStateStore.updateComponentInfo(mNavTab, currComponentState)
        }
    }

    /**
     * 同步其他组件状态到地图
     */
    private fun syncMapState(state: MapState) {
        // Set before the readiness checks, so even a deferred sync blocks publishing for 500 ms.
        isSyncing = true
        view?.postDelayed(syncEndAction, 500)

        // The panel is synced first and the map afterwards; if room data is missing or the
        // fragment is paused, the state is parked.
        if(facilityGlobalStore.surroundRoomLiveData.value != null && isResumed){
            mPanelController?.surroundPanelView?.syncPanelState(state)
        }else {
            waitState = state
            return
        }
        // POI数据未到且需要定位到POI时，等待数据后再同步
        if(facilityGlobalStore.surroundPoiLiveData.value == null && !state.poiId.isNullOrEmpty()){
            waitState = state
            return
        }

        // A loaded map applies the state after 400 ms. Otherwise it is applied 400 ms after the
        // load callback. Publishing is locked during that delay.
        if (requireView().findViewById<SurroundMapView>(R.id.map_view).mMapLoaded) {
            isSyncLockForMapLoaded = true
            MainThreadHandler.postDelayed({
                isSyncLockForMapLoaded =
                    false
                mMapView?.syncMapState(state)
            }, 400)

        } else {
            requireView().findViewById<SurroundMapView>(R.id.map_view)
                .setOnMapLoadedListener(OnMapLoadedListener {
                    isSyncLockForMapLoaded = true
                    MainThreadHandler.postDelayed({
                        mMapView?.syncMapState(state)
                        isSyncLockForMapLoaded =
                            false
                    }, 400)
                })
        }
        // Recorded as current right away, and the pending state is cleared, even though the map
        // applies it later.
        currComponentState = state
        waitState = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_surround_map, container, false)
    }

    /**
     * Clearing the store values makes the next instance's initData request fresh room data.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMapView?.destroy()
        facilityGlobalStore.surroundPoiLiveData.value = null
        facilityGlobalStore.surroundRoomLiveData.value = null
    }

    override fun onPause() {
        super.onPause()
        mMapView?.pause()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.resume()
        // The pending state is retried first, since isResumed is now true.
        waitState?.let { syncMapState(it) }
        // 恢复状态
        if (!isRecovery) {
            // Restores the cached state for this component id; the flag below makes this happen
            // only once.
            mMapView?.mComponentId?.let {
                liveStateStore.getComponentStateByCache(it)?.let { state ->
                    if (state is MapState) {
                        currComponentState = state
                        syncMapState(state)
                    }
                }
            }
            isRecovery = true
        }
    }

    override fun onSelectCategory(position: Int, selectTab: String?, subCategory: String?) {
        (dataSource as? MapInfoWrapper)?.run {
            // Removing the pending clear keeps isSyncing up until the new POI data arrives; that
            // observer then reposts the clear for 300 ms later.
            if (isSyncing) getView()?.removeCallbacks(syncEndAction)
            topicDataViewModel.loadFacilityPoi(
                cityId, pointLat, pointLng, resblockName, "$selectTab"
            )
        }
    }

    override fun onStateChange(state: MapState, isExpaned: Boolean?) {
        //同步面板状态
        mPanelController?.surroundPanelView?.panelState?.let {
            state.panelState = it.panelState
            state.panelTab = it.panelTab
            state.panelItem = it.panelItem
            sendStateData(state)
        }
    }

    override fun onPanelStateChangeExpand(state: MapState?) {
        onPanelStateChange(state)
    }

    override fun onPanelStateChangeScroll(state: MapState?) {
        onPanelStateChange(state)
    }

    override fun onVisibilityChanged(isVisiable: Boolean) {
        this.isVisiable = isVisiable
        // When made visible by a manual click, the last recorded state is published again.
        if (GlobalCoreParameter.isManualClick() && this.isVisiable) {
            currComponentState?.let { sendStateData(it) }
        }
        // Broadcasts visibility and the real map view on the "mapVisiableState" channel; the store
        // keeps the map object only while visible.
        LiveBus.channel<Pair<Boolean, View?>>("mapVisiableState")
            .postValue(Pair(isVisiable, mMapView?.mMapView?.realMapView))
        uiStateStore.mapTabVisiableLV.value = isVisiable
        uiStateStore.baidumap = if (this.isVisiable) mMapView?.mMapView?.baiduMap else null
        super.onVisibilityChanged(isVisiable)
    }

    companion object {
        const val TAG: String = "MapFragment"
        const val TAB_TYPE: String = "collectionType"
        var KEY_PADDING_BOTTOM = "key_padding_bottom"
    }

    override fun setComponentVisiable(visiable: Boolean) {
    }

    override fun userBlackBottom(): Boolean {
        return false
    }
}
