/*
 * Hosts a surrounding-facilities map with a sliding bottom panel and keeps its state in step with
 * a shared live state store. onViewCreated wires the map view, the panel controller and their
 * listeners, sets the component id and nav tab, then calls initObserver and initData. Room and POI
 * data come from facilityGlobalStore and are pushed into the map view. Local map or panel changes
 * go through onStateChange or onPanelStateChange into sendStateData. Remote states come in through
 * the component-state observer and are applied by syncMapState once the map has loaded, or cached
 * until then.
 */
package com.ke.live.ixmerix.fragment.fragment.map

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.components.widget.mapview.SurroundMapView
import com.ke.live.components.widget.mapview.listener.OnMapStateChangeListener
import com.ke.live.components.widget.mapview.listener.OnPanelStateChangeListener
import com.ke.live.components.widget.mapview.listener.SurroundPanelEvent
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.fragment.fragment.base.GuideBaseFragment
import com.ke.live.ixmerix.manager.SurroundPanelController
import com.ke.live.ixmerix.store.FacilityGlobalStore
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ke.live.ixmerix.viewmodel.IxmeRixComponentViewModel
import com.ke.live.presenter.bean.resp.CommunityAroundInfo
import com.ke.live.presenter.bean.resp.SurroundRoomData
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.MapState
import com.ke.live.presenter.bean.wraper.MapInfoWrapper
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore
import app.bus.LiveBus

class MapFragment2 : GuideBaseFragment(), SurroundPanelEvent, OnMapStateChangeListener,
    OnPanelStateChangeListener, ComponentInterface {

    /**
     * 渲染视图的viewModel
     */
    private val topicDataViewModel by lazy { ViewModelProviders.of(this).get(IxmeRixComponentViewModel::class.java)}

    /**
     * Stores are resolved lazily by class. Room and POI data in facilityGlobalStore outlive this
     * fragment, which is why onDestroy clears the room entry.
     */
    private val facilityGlobalStore by StoreCreateLazy(FacilityGlobalStore::class.java)
    private val liveStateStore by StoreCreateLazy(LiveStateStore::class.java)
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)
    private val uiStateStore by StoreCreateLazy(UIStateGlobalStore::class.java)

    private var mPanelController: SurroundPanelController? = null

    private var surroundRoomData: SurroundRoomData? = null

    private var mMapView: SurroundMapView? = null
    private var mDragContent: RelativeLayout? = null


    /**
     * Holds the last state that was either published or applied. getComponentState returns it, and
     * a manual visibility change resends it.
     */
    private var currComponentState: MapState? = null //上一状态数据缓存
    private var isVisiable = false
    /**
     * States that arrive before the map sends its first state. sendStateData replays the local one
     * first, then the remote one, instead of publishing.
     */
    private var waitRecoveryStateForLocal: MapState? = null
    private var waitRecoveryStateForRemote: MapState? = null
    /**
     * Set when the room data has no host. The next map state change is then published even if it
     * was not self-initiated, and the flag is cleared.
     */
    private var isForceSendFlag: Boolean = false

    /**
     * Set only by sendStateData, so the map counts as loaded once its first local state goes out.
     */
    private var isLoadEnd: Boolean = false //地图是否加载结束

    private var mNavTab: String = ""
    private var isShowTeleprompter: Boolean = false
    /**
     * Key into surroundPoiMapLV: the resblock name, then "_", then the category type.
     */
    private var currPoiSourceId: String = ""


    /**
     * A request is made only when the store has no room data. onDestroy nulls that data, so a new
     * instance loads it again.
     */
    private fun initData() {

        if (facilityGlobalStore.surroundRoomLiveData.value == null) {
            val mapInfo = dataSource as? MapInfoWrapper
            mapInfo?.run {
                topicDataViewModel.loadFacilityMap(
                    this.getCityId(), this.getPointLat(), this.getPointLng(), this.getResblockName())
            }
        }

    }
    private fun initObserver() {
        liveStateStore.getComponentState(mNavTab)?.observe(this, Observer { newState ->
            if (newState == null) return@Observer

            // Only states for this map's component id that are not self-controlled are applied.
            // Other states are ignored.
            if (newState.getComponentId() == mMapView?.mComponentId && !newState.isSelfControl()) {
                if (newState.getComponent() is MapState) {
                    if (isLoadEnd) {
                        syncMapState(newState.getComponent() as MapState, false)
                    } else {
                        //未加载完 先缓存数据
                        if (!GlobalCoreParameter.isManualClick()) {
                            waitRecoveryStateForRemote = newState.getComponent() as MapState
                        }
                    }

                }
            }
        })

        facilityGlobalStore.surroundRoomLiveData.observe(this, Observer {
            if (it == null) return@Observer

            // If host is null or empty, isShowTeleprompter is false, the drag content is hidden
            // and the force flag is set.
            isShowTeleprompter = !it.host.isNullOrEmpty()
            isForceSendFlag = !isShowTeleprompter

            mDragContent?.visibility = if (isShowTeleprompter) View.VISIBLE else View.GONE

            if (isShowTeleprompter) {
                val detail = it.host?.getOrNull(0)
                // Loads the POIs of the first host category. They count as a self-update only when
                // no remote recovery state is pending.
                loadFacilityPoi(detail?.type, waitRecoveryStateForRemote == null)
            }


            //补充小区坐标相关数据
            val mapInfo = dataSource as? MapInfoWrapper
            // Attaches the community location to the store's object before it is cached and passed
            // to the map view.
            mapInfo?.run {
                it.resblock = (SurroundRoomData.CommunityLocation(
                    this.getResblockName(), this.getPointLat(), this.getPointLng()
                ))
            }

            surroundRoomData = it

            mMapView?.onUpdateSurroundData(it)
        })



        facilityGlobalStore.surroundPoiMapLV.observe(this, Observer {

            if (it != null) {
                // Only the entry for the current category is drawn. Other keys stay cached.
                // Pair.first is passed as the self-update flag.
                val maps: Map<String, Pair<Boolean, CommunityAroundInfo>> =
                    it.filterKeys { it == currPoiSourceId }

                if (maps.isNotEmpty()) {
                    val info = maps[currPoiSourceId]
                    info?.run {
                        mMapView?.onUpdateAroundPoi(this.second, this.first)
                    }
                }
            }
        })


    }

    private fun loadFacilityPoi(type: String? , isSelfUpdate: Boolean) {

        val mapInfo = dataSource as? MapInfoWrapper
        mapInfo?.run {
            // For example, "Park" plus "bus" gives "Park_bus". A null type gives "Park_null".
            this@MapFragment2.currPoiSourceId = this.getResblockName() + "_" + type

            val maps = facilityGlobalStore.surroundPoiMapLV.value
            // On a cache hit the POIs are drawn at once. Otherwise the view model loads them, and
            // the result arrives through the surroundPoiMapLV observer.
            if (maps?.containsKey(this@MapFragment2.currPoiSourceId) == true) {
                mMapView?.onUpdateAroundPoi(facilityGlobalStore.surroundPoiMapLV.value!![this@MapFragment2.currPoiSourceId]!!.second, isSelfUpdate)
            } else {
                topicDataViewModel.loadFacilityPoi(
                    this.getCityId(), this.getPointLat(), this.getPointLng() , this.getResblockName(), type , isSelfUpdate)
            }


        }

    }


    /**
     * 内部面板状态发生变化, 合并地图当前状态后发送
     */
    private fun onPanelStateChange(components: MapState?) {
        // Keeps the panel fields from components and takes the zoom level, position and POI from
        // the map view. Nothing is sent if the view has no current map state.
        components?.run {
            val mapState = mMapView?.currentMapState
            if (mapState != null) {
                this.mapLevel = mapState.mapLevel
                this.latitude = mapState.latitude
                this.longitude = mapState.longitude
                this.poiId = mapState.poiId

                sendStateData(this)
            }
        }
    }

    private fun sendStateData(currComponentState: MapState) {
        isLoadEnd = true
        // A pending local state wins over a pending remote one. Each is applied once and then
        // cleared, and neither is published.
        if (waitRecoveryStateForLocal != null) {
            syncMapState(waitRecoveryStateForLocal!!, true)
            waitRecoveryStateForLocal = null
        } else if (waitRecoveryStateForRemote != null) {
            syncMapState(waitRecoveryStateForRemote!!, false)
            waitRecoveryStateForRemote = null
        } else {
            // The store update is keyed by mNavTab, the same key initObserver listens on.
            this.currComponentState = currComponentState
            liveStateStore.updateComponentInfo(mNavTab, currComponentState)
        }
    }

    private fun syncMapState(currComponentState: MapState, isSelfUpdateMapStatus: Boolean) {
        // Applies the state to the panel first, then the map, and records it so getComponentState
        // reports it.
        mPanelController?.getSurroundPanelView()?.syncPanelState(currComponentState)
        mMapView?.syncMapState(currComponentState, isSelfUpdateMapStatus)

        this.currComponentState = currComponentState
    }

    override fun getComponentState(): BaseComponent? {
        return currComponentState
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_surround_map, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView?.destroy()
        facilityGlobalStore.surroundRoomLiveData.value = null

    }

    override fun onPanelStateChangeExpand(components: MapState?) {
        onPanelStateChange(components)
    }

    override fun onPanelStateChangeScroll(components: MapState?) {
        onPanelStateChange(components)
    }

    override fun onPause() {
        super.onPause()
        mMapView?.pause()
    }

    override fun onResume() {
        super.onResume()
        mMapView?.resume()
        // Only when nothing is current and no remote state is waiting, the cached state for this
        // component id becomes the local recovery state.
        if (currComponentState == null && waitRecoveryStateForRemote == null) {
            val compState = mMapView?.mComponentId?.let {
                liveStateStore.getComponentStateByCache(it)
            }
            if (compState is MapState) {
                waitRecoveryStateForLocal = compState
            }
        }
    }

    override fun userBlackBottom(): Boolean {
        return false
    }

    override fun onSelectCategory(position: Int, type: String?, extra: String?) {
        //加载所选分类的点
        loadFacilityPoi(type , true)


    }

    override fun onStateChange(detail: MapState, isSelfUpdateMapStatus: Boolean?) {

        // Unwraps the flag and forwards it to the non-null overload below, which holds the logic.
        this.onStateChange(detail, isSelfUpdateMapStatus!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = this.arguments
        if (args != null) {
            // The same bottom padding pads the sliding layout and sets the height of the bottom
            // color view.
            val bottomPadding: Int = args.getInt(KEY_PADDING_BOTTOM, 0)
            requireView().findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).setPadding(0, 0, 0, bottomPadding)
            requireView().findViewById<View>(R.id.map_bottom_color).layoutParams?.apply {
                this.height = bottomPadding
            }
        }


        mPanelController = SurroundPanelController(requireView().findViewById(R.id.sliding_layout))
        mPanelController?.setPanelStateListener(this)

        mMapView = view.findViewById(R.id.map_view)
        mDragContent = view.findViewById(R.id.drag_content)

        //地图 bottom 面板 配置
        mMapView?.bindPanelView(mPanelController?.getSurroundPanelView()!!)

        mPanelController?.getSurroundPanelView()?.setListener(this)
        mMapView?.setOnStateChangeListener(this)

        // If componentType is "map" and subHouseBizType is 2, the id is "map_2". The observer and
        // onResume match states by this id.
        mMapView?.mComponentId = "${dataSource?.componentType}_${dataSource?.subHouseBizType}"
        mMapView?.let {
            // mNavTab is read here, before initObserver looks up component state by it.
            mNavTab = this.arguments?.getString(TAB_TYPE) ?: ""
            it.mNavTab = mNavTab
        }


        val mapBottomColor = R.id.map_bottom_color
        val bottomOp = requireView().findViewById<View>(mapBottomColor)
        bottomOp.findViewById<View>(mapBottomColor)
            .setBackgroundColor(Color.parseColor(uiConfigStore.mapBottomViewColor))
        // Observers are registered only after mMapView, mDragContent and mNavTab are set, since
        // their callbacks use them.
        initObserver()
        initData()


    }

    override fun onVisibilityChanged(isVisibility: Boolean) {
        isVisiable = isVisibility
        // A manual click that makes the tab visible republishes the current state through
        // sendStateData.
        if (GlobalCoreParameter.isManualClick() && isVisibility) {
            currComponentState?.apply {
                sendStateData(this)
            }
        }
        LiveBus.with("mapVisiableState").postValue(Pair(isVisiable, mMapView?.mMapView?.getRealMapView()))
        uiStateStore.mapTabVisiableLV.value = isVisiable

        // The map handle is exposed in the store only while the tab is visible. It is reset to
        // null when the tab is hidden.
        uiStateStore.baidumap =
            if (this.isVisiable) mMapView?.mMapView?.getBaiduMap() else null

        super.onVisibilityChanged(isVisibility)
    }

    override fun setComponentVisiable(visiable: Boolean) {
    }

    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
    }

    companion object {
        const val TAG = "MapFragment"
        var KEY_PADDING_BOTTOM: String = "key_padding_bottom"
        const val TAB_TYPE: String = "collectionType"

    }


    fun onStateChange(detail: MapState, isSelfUpdateMapStatus: Boolean) {
        LLog.d(TAG, "onStateChange isSelfUpdateMapStatus:$isSelfUpdateMapStatus")
        // Sends the state when it is self-initiated or forced. The current panel state is merged
        // in, and nothing is sent without a panel. The force flag is cleared either way.
        if (isSelfUpdateMapStatus or isForceSendFlag) {
            val ps = mPanelController?.getSurroundPanelView()?.getPanelState()
            if (ps != null) {
                detail.panelState = ps.panelState
                detail.panelTab = ps.panelTab
                detail.panelItem = ps.panelItem
                sendStateData(detail)
            }
            isForceSendFlag = false
        }
    }


}
