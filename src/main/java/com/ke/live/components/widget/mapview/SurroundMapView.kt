/*
 * Hosts a Baidu map inside an inflated layout and shows one community together with the points of
 * interest around it. onUpdateSurroundData supplies the community location, which is marked and
 * centred once the map has loaded, and onUpdateAroundPoi places one marker per poi and zooms to
 * fit them. Marker clicks, syncMapState and empty-map clicks select or unselect a poi: its marker
 * is restyled, a walking route from the community is drawn and the bound SurroundPanelView is
 * filled. Each selection, empty-map click and finished camera move is reported to the state-change
 * listener as a MapState snapshot, flagged as user-triggered or not from the last recorded change
 * reason.
 */
package com.ke.live.components.widget.mapview

import android.content.Context
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.baidu.mapapi.BMapManager
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteLine
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basic.utils.LogUtil
import com.ke.live.components.R
import com.ke.live.components.utils.DensityUtil
import com.ke.live.components.utils.MapBoundUtil
import com.ke.live.components.utils.MapMarkerUtil
import com.cydetec.zhidao.base.util.toast.ToastUtils
import com.ke.live.components.widget.mapview.controller.WalkingRouteOverlay
import com.ke.live.components.widget.mapview.listener.OnLJMapClickListener
import com.ke.live.components.widget.mapview.listener.OnLJMapLoadedCallback
import com.ke.live.components.widget.mapview.listener.OnLJMapStatusChangeListener
import com.ke.live.components.widget.mapview.listener.OnLJMarkerClickListener
import com.ke.live.components.widget.mapview.listener.OnMapLoadedListener
import com.ke.live.components.widget.mapview.listener.OnMapStateChangeListener
import com.ke.live.components.widget.mapview.listener.OnMapStateListener
import com.ke.live.presenter.bean.Coordinate
import com.ke.live.presenter.bean.LJMapPoi
import com.ke.live.presenter.bean.LJMapStatus
import com.ke.live.presenter.bean.LJMarker
import com.ke.live.presenter.bean.resp.CommunityAroundInfo
import com.ke.live.presenter.bean.resp.PoiInfo
import com.ke.live.presenter.bean.resp.SurroundRoomData
import com.ke.live.presenter.bean.state.MapState

class SurroundMapView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnLJMapClickListener, OnLJMarkerClickListener,
    OnLJMapStatusChangeListener, OnLJMapLoadedCallback, OnGetRoutePlanResultListener {
    private val TAG = "SurroundFragment"
    /**
     * Zoom level used when centring on the community. It is also the fallback result of
     * getZoomLevel when no map bounds can be read.
     */
    private val COMMUNITY_ABBR_EXT_CLICK_LEVEL = 17f

    var mMapView: LJMapView? = null
        private set
    var mComponentId: String? = null
    var mMapLoaded = false
        private set

    private var mapContainer: FrameLayout? = null
    private var mStateListener: OnMapStateChangeListener? = null
    private var mSelectedPoi: PoiInfo? = null
    private var mSelectedMarker: Marker? = null
    private var mMapLoadedListener: OnMapLoadedListener? = null
    private var mMapStateListener: OnMapStateListener? = null

    private var panelView: SurroundPanelView? = null
    private var mWalkingRouteOverlay: WalkingRouteOverlay? = null
    /**
     * Markers currently drawn for the around-poi list. selectPoi searches only this list, so a poi
     * whose marker view could not be built can never be selected.
     */
    private var mShowingMarker: List<LJMarker>? = null
    private var mAroundPoiList: List<PoiInfo>? = null
    private var mCommunityCoordinate: Coordinate? = null
    /**
     * Assigned in init before initMapView runs, because initMapView registers this view as its
     * result listener.
     */
    private var mRoutePlanSearch: RoutePlanSearch

    private var mCommunityLocation: SurroundRoomData.CommunityLocation? = null
    /**
     * Start node for every walking search. It is set only by moveToCommunityLocation, so no route
     * is requested until the community has been placed on a loaded map.
     */
    private var mCenterNode: PlanNode? = null
    /**
     * Pois awaiting a walking-route result, in request order. onGetWalkingRouteResult pops the
     * head to learn which poi each result belongs to.
     */
    private val mRouteSearchPois: MutableList<PoiInfo> = ArrayList()

    /**
     * Starts as a developer animation, so a camera move that finishes before any start event
     * counts as not user-triggered.
     */
    var mLastMapStatusChangeReason: Int = REASON_DEVELOPER_ANIMATION
    var mNavTab: String = ""

    /**
     * Builds a fresh snapshot on each read. It returns null once destroy has cleared the map view;
     * level falls back to 0 and the centre fields stay at their defaults when the map reports no
     * centre.
     */
    val currentMapState: MapState?
        get() {
            if (mMapView == null) {
                return null
            }
            val mapState = MapState()
            mapState.mapLevel = mMapView?.getCurrentMapLevel() ?: 0f

            mMapView?.getCurrentCenter()?.let{
                mapState.latitude = it.latitude
            }
            mMapView?.getCurrentCenter()?.let{
                mapState.longitude = it.longitude
            }

            // poiId stays at its default when nothing is selected, which syncMapState on another
            // instance reads as "unselect".
            mSelectedPoi?.markId?.let{
                mapState.poiId = it
            }
            return mapState
        }

    init {
        // The layout must be inflated first, because initMapView looks up map_container inside it.
        View.inflate(context, R.layout.layout_surround_map_view, this)
        try {
            // The SDK is initialised only when it has no context yet. A failure is logged and
            // construction continues.
            if (BMapManager.getContext() == null) {
                SDKInitializer.initialize(context.applicationContext)
            }
        } catch (ex: Throwable) {
            LLog.e(TAG, "Throwable ex:$ex")
        }
        mRoutePlanSearch = RoutePlanSearch.newInstance()
        initMapView()
    }

    fun pause() {
        mMapView?.onPause()
    }

    fun resume() {
        mMapView?.onResume()
    }

    fun setOnMapLoadedListener(listener: OnMapLoadedListener) {
        mMapLoadedListener = listener
    }

    fun setOnMapStateListener(listener: OnMapStateListener) {
        mMapStateListener = listener
    }

    fun setOnStateChangeListener(listener: OnMapStateChangeListener) {
        mStateListener = listener
    }

    /**
     * Listeners are detached before onDestroy, so no callback reaches this view afterwards.
     * Nulling mMapView turns later map calls into no-ops and makes currentMapState return null.
     */
    fun destroy() {
        mRoutePlanSearch.destroy()
        mMapView?.setOnLJMapClickListener(null)
        mMapView?.setOnMarkerClickListener(null)
        mMapView?.setOnMapStatusChangeListener(null)
        mMapView?.setOnMapLoadedCallback(null)
        mMapView?.onDestroy()
        mMapView = null
        mapContainer?.removeAllViews()
    }

    fun bindPanelView(view: SurroundPanelView) {
        this.panelView = view
    }

    /**
     * Applies a state received from elsewhere. An empty poiId unselects the current poi, and a
     * different poiId selects it without animation. The camera moves only when level, longitude
     * and latitude are all positive. For example, a state with level 0 changes the selection but
     * leaves the camera where it is.
     */
    fun syncMapState(state: MapState?, forceSync: Boolean = false) {
        if (state == null) {
            return
        }
        if (TextUtils.isEmpty(state.poiId)) {
            if (mSelectedPoi != null) {
                unselectedMarker(mSelectedPoi!!)
            }

        } else {
            // If the id matches no shown marker, selectPoi does nothing and the previous selection
            // stays.
            if (state.poiId != mSelectedPoi?.markId) {
                selectPoi(state.poiId, false)
            }
        }

        //地图进行缩放、移动
        if (state.mapLevel > 0 && state.longitude > 0 && state.latitude > 0) {
            mMapView?.animateMapStatus(
                Coordinate(state.latitude, state.longitude),
                state.mapLevel,
                forceSync
            )
        }
    }

    /**
     * 步行路线规划结果的回调
     *
     * @param result 路线规划结果
     */
    override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
        // Results arrive in request order. A result for a poi that is no longer selected is dropped.
        if (mRouteSearchPois.isEmpty()) {
            return
        }
        // Removing the head keeps the queue aligned with the requests even when the result is then
        // dropped. The check uses reference identity, so only the exact PoiInfo object that is
        // still selected gets the route.
        val searchedPoi = mRouteSearchPois.removeAt(0)
        if (searchedPoi !== mSelectedPoi) {
            return
        }
        if (result != null) {
            if (result.getRouteLines() != null && result.getRouteLines().size > 0) {
                // Only the first returned route line is drawn and used for the description.
                val walkingRouteLine = result.getRouteLines()[0]
                drawWalkRouteOverlay(walkingRouteLine)
                updatePoiInfo(walkingRouteLine)
            }
        }
    }

    // 根据路线规划信息替换描述文案， distanceDescTpl = "步行{distance}{duration}"， distance="163米" duration="3分钟"
    private fun updatePoiInfo(walkingRouteLine: WalkingRouteLine) {
        // The route line is cached on the poi, so reselecting it later draws the route without
        // another search.
        if (mSelectedPoi != null) {
            mSelectedPoi?.setWalkRoute(walkingRouteLine)
        }

        val distance: String
        // Distances under 1000 m use the metre string; longer ones use kilometres, so 2500 becomes
        // 2.5.
        if (walkingRouteLine.getDistance() < 1000) {
            distance = resources.getString(R.string.distance_meter, walkingRouteLine.getDistance())
        } else {
            distance = resources.getString(
                R.string.distance_km, walkingRouteLine.getDistance() / 1000f
            )
        }
        val duration: String
        // Durations under 60 seconds are shown as 1 minute. Longer ones are divided by 60, so 200
        // seconds gives 3 minutes.
        if (walkingRouteLine.getDuration() < 60) {
            duration = resources.getString(R.string.x_minute, 1)
        } else {
            duration = resources.getString(R.string.x_minute, walkingRouteLine.getDuration() / 60)
        }

        // Both placeholders in the poi's template are replaced. "步行{distance}{duration}" with 163米
        // and 3分钟 becomes "步行163米3分钟". The result is null when there is no selection or no
        // template.
        val route = mSelectedPoi?.distanceDescTpl?.replace("{distance}", distance)
            ?.replace("{duration}", duration)

        if (mSelectedPoi != null) {
            mSelectedPoi?.setRouteDesc(route)
        }
        if (panelView != null) {
            panelView!!.upDateDesc(
                mSelectedPoi?.subTitle,
                mCommunityLocation?.name ?: null,
                distance,
                duration)
        }
    }

    /**
     * Only walking searches are issued by this view, so the other route callbacks have nothing to
     * handle.
     */
    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult) {
    }

    override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {
    }

    override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult) {
    }

    override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult) {
    }

    override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult) {
    }

    /**
     * 绘制路线
     *
     * @param walkingRouteLine 导航路线
     */
    private fun drawWalkRouteOverlay(walkingRouteLine: WalkingRouteLine?) {
        // Any previous route is removed first, so at most one route overlay is on the map. A null
        // line just clears it.
        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay!!.removeFromMap()
        }

        if (walkingRouteLine != null) {
            val overlay = WalkingRouteOverlay(
                mMapView?.getBaiduMap()
            )
            overlay.setData(walkingRouteLine)
            overlay.addToMap()

            mWalkingRouteOverlay = overlay
        }
    }

    /**
     * With a poi selected, a tap only unselects it. Otherwise the tap toggles the panel between
     * open and closed. Either way, the tap is reported as a user action.
     */
    override fun onMapClick(coordinate: Coordinate?) {
        if (mSelectedPoi != null) {
            unselectedMarker(mSelectedPoi!!)
        } else {
            panelView?.let {
                val panelController = it.getPanelController()
                if (panelController != null) {
                    if (panelController.isPanelExpanding()) {
                        panelController.closePanel()
                    } else {
                        panelController.openPanel()
                    }
                }
            }
        }
        onStateChange("click_empty_map", true)
    }

    /**
     * Community data may arrive before the map loads. Placing it here covers that order, while
     * onUpdateSurroundData covers the reverse order.
     */
    override fun onMapLoaded() {
        mMapLoaded = true
        moveToCommunityLocation()
        mMapLoadedListener?.onMapLoadedCallback()
    }

    override fun onMapPoiClick(ljMapPoi: LJMapPoi?) {
    }

    override fun onMapStatusChange(ljMapStatus: LJMapStatus?) {
    }

    override fun onMapStatusChangeStart(status: LJMapStatus?) {
    }

    /**
     * Records the reason for onMapStatusChangeFinish. Values are compared with the constants in
     * the companion object.
     */
    override fun onMapStatusChangeStart(status: LJMapStatus?, reason: Int) {
        mLastMapStatusChangeReason = reason
        LogUtil.d(TAG, "onMapStatusChangeStart reason $reason")

    }

    override fun onMapStatusChangeFinish(status: LJMapStatus?) {
        if (status != null) {
            //手势与地图SDK触发的事件才认为是用户主动触发，并将触发状态向外层抛出
            LogUtil.d(
                TAG, "onMapStatusChangeFinish mLastMapStatusChangeReason "
                        + mLastMapStatusChangeReason
            )
            // A finished move counts as user-triggered when it started from a gesture or when the
            // map view reports a self-initiated update. Moves started by this class count as not
            // user-triggered.
            if (mLastMapStatusChangeReason == REASON_GESTURE || mMapView?.isSelfUpdateMapStatus == true) {
                onStateChange("map_status_change", true)
            } else {
                onStateChange("map_status_change", false)
                LogUtil.d(TAG, "ignore dev trigger map change event")
            }
        }
    }

    /**
     * The extra string carries the poi's markId. Selection is animated, and the panel is opened
     * rather than toggled.
     */
    override fun onMarkerClick(marker: Marker?, markerIndex: Int, extra: String?) {
        selectPoi(extra, true)
        if (panelView != null) {
            val panelController = panelView!!.getPanelController()
            if (panelController != null) {
                panelController.openPanel()
            }
        }
        onStateChange("select_poi", true)
    }

    /**
     * 地图状态变更回调，包含2种场景
     * 1、api触发的变更，如marker点击、展示小区周边房源Marker等
     * 2、用户手动引起的地图手势变更，如滑到底部房源Card、滑动地图等
     *
     * @param action             地图变更事件类型,包含：select_poi(选中某个Poi)、map_status_change(地图变换，zoom/双手缩放)、click_empty_map(点击空白地图)
     * @param userTriggerChanged 事件触发是否由用户手动引起
     */
    private fun onStateChange(action: String, userTriggerChanged: Boolean) {
        // Nothing is built when no listener is set. The listener may receive null after destroy.
        if (mStateListener != null) {
            val currentMapState = this.currentMapState
            currentMapState?.action = action
            mStateListener!!.onStateChange(currentMapState, userTriggerChanged)
        }
    }

    /**
     * 选中某个 Poi
     * poi之后，1、poi周边marker动态变更，突出选中的poi、展示文字、 2、底部card切换相应展示，至于为折叠还是展开取决于之前的状态
     *
     * @param markId Poi id
     */
    private fun selectPoi(markId: String?, animate: Boolean) {
        // The marker is found by comparing ids; if several match, the last one wins. Without a
        // match, the method does nothing at all, including unselecting the previous poi.
        var overlayMarker: Marker? = null
        if (mShowingMarker != null) {
            for (marker in mShowingMarker!!) {
                if (marker.id == markId) {
                    overlayMarker = marker.baiduMaker
                }
            }
        }
        if (overlayMarker != null) {
            // The old poi is restored before switching. Reselecting the same id skips this and
            // just re-applies the selected style.
            if (mSelectedPoi != null && mSelectedPoi!!.markId != markId) {
                unselectedMarker(mSelectedPoi!!)
            }
            if (mAroundPoiList != null) {
                for (poi in mAroundPoiList!!) {
                    if (poi.markId == markId) {
                        mSelectedPoi = poi
                        mSelectedMarker = overlayMarker
                        val view = MapMarkerUtil.getAroundResblockView(context, poi, true)
                        if (view != null) {
                            val descriptor = mMapView?.getBitmapDescriptor(view)
                            if (descriptor != null) {
                                overlayMarker.setIcon(descriptor)
                            }
                            // One below the community marker's Int.MAX_VALUE, so the selected poi
                            // sits above other pois but under the community pin.
                            overlayMarker.setZIndex(Int.MAX_VALUE - 1)
                        }

                        //路径规划
                        if (poi.getWalkRoute() != null) {
                            drawWalkRouteOverlay(poi.getWalkRoute())
                        } else if (poi.getLocation() != null && mCenterNode != null) {
                            val toNode = PlanNode.withLocation(poi.getLocation())
                            mRouteSearchPois.add(poi)
                            mRoutePlanSearch.walkingSearch(
                                WalkingRoutePlanOption().from(mCenterNode!!).to(toNode)
                            )
                        }
                        updatePoiCardView(poi)
                    }
                }
            }

            // Runs whenever a marker matched, even if no poi in mAroundPoiList had the same id.
            zoomMapToReasonablePos(animate)
        }
    }

    /**
     * 选中Marker之后，移动地图使得 Marker 和小区位置能在安全区域内清晰显示
     */
    private fun zoomMapToReasonablePos(animate: Boolean) {
        // Frames the community and the selected marker together inside fixed dp paddings converted
        // to pixels. The community falls back to 0,0 when not yet located.
        if (mSelectedMarker == null) return
        //计算小区和marker的bounds
        val markLatLng = LatLng(
            mSelectedMarker!!.position.latitude,
            mSelectedMarker!!.position.longitude
        )

        val communityLat = mCommunityCoordinate?.latitude ?: 0.0
        val communityLon = mCommunityCoordinate?.longitude ?: 0.0
        val communityLatLng =
            LatLng(communityLat, communityLon)
        val points = listOf(
            communityLatLng,
            markLatLng
        )
        // Marks the coming camera move as developer-driven before it starts, so its finish event
        // is not reported as user-triggered unless the map view signals otherwise.
        mLastMapStatusChangeReason = REASON_DEVELOPER_ANIMATION
        mMapView?.zoomNearbyPointsToCenter(points, DensityUtil.dip2px(40f),
            DensityUtil.dip2px(206f), DensityUtil.dip2px(40f), DensityUtil.dip2px(240f), animate)
    }

    /**
     * 取消选中某个poi
     * 取消选中Poi之后，1、poi周边marker动态变更，展示灰色边框、不在突出选中的Marker、收起文字、 2、底部card收回折叠态
     *
     * @param poiInfo 取消选中的 Poi
     */
    private fun unselectedMarker(poiInfo: PoiInfo) {
        val view = MapMarkerUtil.getAroundResblockView(context, poiInfo, false)
        if (view != null) {
            // Restores the marker's stacking order from the poi's position in the list: index 3
            // gets z-index 3. It is -1 if the poi is absent, and 0 when there is no list.
            val zIndex = mAroundPoiList?.indexOf(poiInfo) ?: 0
            if (mSelectedMarker != null) {
                val descriptor = mMapView?.getBitmapDescriptor(view)
                mSelectedMarker!!.setIcon(descriptor)
                mSelectedMarker!!.setZIndex(zIndex)
            }
        }

        if (mWalkingRouteOverlay != null) {
            mWalkingRouteOverlay!!.removeFromMap()
        }
        mSelectedPoi = null
        // Clears the selection and passes true to showStyle on the panel.
        panelView?.showStyle(true)
    }

    private fun updatePoiCardView(poi: PoiInfo?) {
        if (null == poi) {
            return
        }
        panelView?.upDataPoiInfo(poi)
    }

    /**
     * Stores the community location and places it at once if the map has loaded; otherwise
     * onMapLoaded places it.
     */
    fun onUpdateSurroundData(data: SurroundRoomData) {
        val host = data.host
        if (host != null) {
            panelView?.getDataSource(host)
        }
        mCommunityLocation = data.resblock
        if (mMapLoaded) {
            moveToCommunityLocation()
        }
    }

    /**
     * 在小区位置添加标记并移动地图，需在地图加载完成之后调用
     */
    private fun moveToCommunityLocation() {
        // Sets mCommunityCoordinate and mCenterNode, which zooming, the tips reset and route
        // searches rely on. It then adds the community pin at the highest z-index and animates to
        // level 17.
        if (mCommunityLocation != null) {
            mCommunityCoordinate =
                Coordinate(mCommunityLocation!!.pointLat, mCommunityLocation!!.pointLng)
            val communityLatLng = LatLng(
                mCommunityLocation!!.pointLat, mCommunityLocation!!.pointLng
            )
            mCenterNode = PlanNode.withLocation(communityLatLng)
            val bitmap = BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(context?.resources, R.drawable.map_center_location)
            )
            //构建MarkerOption，用于在地图上添加Marker
            val markerOptions = MarkerOptions().position(communityLatLng).icon(bitmap)
                .zIndex(Int.MAX_VALUE)
            mMapView?.getBaiduMap()?.addOverlay(markerOptions)
            mMapView?.animateMapStatus(
                mCommunityCoordinate,
                COMMUNITY_ABBR_EXT_CLICK_LEVEL,
                false
            )
        }
    }

    /**
     * When tips are present, the tip is shown, the around markers are cleared and the camera
     * returns to the community. mAroundPoiList and the selection are left as they were. Otherwise
     * the whole marker set is rebuilt and any selection and route are dropped.
     */
    fun onUpdateAroundPoi(data: CommunityAroundInfo, forceSync: Boolean) {
        //重新搜索周边poi，清空图上的poiMarker、地图状态复位
        mMapView?.hideInfoWindow()
        if (data.getTips() != null && "" != data.getTips()) {
            ToastUtils.toast(data.getTips())
            mMapView?.clearAroundResblock()
            mMapView?.animateMapStatus(mCommunityCoordinate, COMMUNITY_ABBR_EXT_CLICK_LEVEL, false)
        } else {
            mAroundPoiList = data.getPoiList()
            val markerList: MutableList<LJMarker> = ArrayList()
            if (data.getPoiList() != null) {
                for (poiMarker in data.getPoiList()) {
                    val marker = LJMarker()
                    marker.setId(poiMarker.getMarkId())
                    // A poi missing either coordinate still gets a marker, just without a
                    // position. A poi whose marker view cannot be built gets no marker.
                    if (poiMarker.getPointLat() != null && poiMarker.getPointLng() != null) {
                        marker.setPos(
                            Coordinate(
                                poiMarker.getPointLat().toDouble(),
                                poiMarker.getPointLng().toDouble()
                            )
                        )
                    }
                    val markerView =
                        MapMarkerUtil.getAroundResblockView(context, poiMarker, false)
                    if (markerView != null) {
                        marker.setView(markerView)
                        markerList.add(marker)
                    }
                }
            }
            //非选中态
            mSelectedPoi = null
            if (mWalkingRouteOverlay != null) {
                mWalkingRouteOverlay!!.removeFromMap()
            }

            //赋值给全局变量供地图状态变更处理
            mMapView?.showAroundResblock(markerList)
            mShowingMarker = markerList

            //地图移动到小区位置，按周边范围估算缩放等级
            val estimateZoomLevel = getZoomLevel(data.getMaxLngRange())
            mMapView?.animateMapStatus(mCommunityCoordinate, estimateZoomLevel, forceSync)
            System.gc()
        }
    }

    /**
     * 根据周围地理位置信息和定的可视区域的中心点，估算可视区域缩放等级》
     *
     * @param maxLonRangle 周围房源中，与小区经度差的最大值
     * @return 地图可视区域缩放等级
     */
    private fun getZoomLevel(maxLonRangle: Float): Float {
        val mapStats =
            MapBoundUtil.getBound(mMapView, 1.0)
        val mapView = mMapView
        return if (mapStats != null && mapView != null) {
            val maxLon = mapStats.getMaxLongitude() - mapStats.getMinLongitude()
            val currentLevel = mapView.getCurrentMapLevel()

            //根据小区和周边房源经纬度差计算最大边界缩放缩放比例，再一步根据缩放比例，和当前的地图缩放级别计算新的地图 缩放比例
            val ratio = (maxLonRangle * 2) / maxLon
            val maxLonRatio =
                (Math.log(ratio.toDouble()) / Math.log(2.0)).toFloat()
            currentLevel - maxLonRatio
        } else COMMUNITY_ABBR_EXT_CLICK_LEVEL
    }

    private fun initMapView() {
        // The map view is created in code and its realMapView is added to the inflated container.
        // This view registers itself for clicks, marker clicks, status changes, load events and
        // route results.
        mMapView = LJMapView(context)
        mMapView?.setOnLJMapClickListener(this)
        mMapView?.setOnMarkerClickListener(this)
        mMapView?.setOnMapStatusChangeListener(this)
        mMapView?.setOnMapLoadedCallback(this)
        mapContainer = this.findViewById(R.id.map_container)
        mapContainer?.addView(mMapView?.realMapView)

        mRoutePlanSearch.setOnGetRoutePlanResultListener(this)
    }

    companion object {
        /**
         * Reason codes recorded by onMapStatusChangeStart. Only REASON_GESTURE marks a change as
         * user-driven.
         */
        val REASON_GESTURE: Int = 1
        val REASON_API_ANIMATION: Int = 2
        val REASON_DEVELOPER_ANIMATION: Int = 3
    }
}
