/*
 * Runs a live house-view component inside a FragmentActivity. It adds a LiveContentView to the
 * container's frame, copies caller settings into the UIConfigGlobalStore and the static
 * GlobalCoreParameter, and forwards listener registrations to an EventBusManager. Each start call,
 * online or single, first creates the EventBusManager, then writes the nested parameter classes
 * into the store and the global parameters, and only then adds the view. The online path may first
 * fetch the project ids by room id before it starts. stopIxmeRix tears down the view, the
 * observers and the global parameters, while release only clears the host activity.
 */
package com.ke.live.ixmerix

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.bus.LiveBus
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.module.enum_.RecycleStrategy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalConstants
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.basic.utils.UIUtils
import com.ke.live.components.widget.paintbrush.PaintBrushView
import com.ke.live.components.widget.tab.bean.TabInfo
import com.ke.live.controller.LiveController
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.listener.IIxmeRixContainer
import com.ke.live.ixmerix.listener.impl.IxmeRixBizListener
import com.ke.live.ixmerix.listener.impl.IxmeRixStateListener
import com.ke.live.ixmerix.listener.impl.IxmeRixViewEventListener
import com.ke.live.ixmerix.manager.EventBusManager
import com.ke.live.ixmerix.manager.LiveStateManager
import com.ke.live.ixmerix.manager.RecycleManager
import com.ke.live.ixmerix.store.base.CommonObservableResult
import com.ke.live.ixmerix.view.LiveContentView
import com.ke.live.presenter.action.GlobalLiveActions
import com.ke.live.presenter.bean.state.CurrentStateBean
import com.ke.live.presenter.bean.state.parserToStateBean
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.tools.NoRepeatToastUtils

/**
 * The constructor stores houseActivity as the global host activity. startIxmeRix and the online
 * start callback check that global value, so after release clears it both stop short.
 */
class IxmeRixControl(private val houseActivity: FragmentActivity,private val liveContainer: IIxmeRixContainer) {
    companion object{
        const val TAG = "IxmeRixControl"
        /**
         * This list lives in the companion, so it is shared by every IxmeRixControl instance. Its
         * setter is private, so entries change only through the two functions below.
         * registerViewEventListener skips a listener that is already in the list, comparing with
         * equals, so each listener is held at most once.
         */
        var viewEventListeners = mutableListOf<IxmeRixViewEventListener>()
            private set

        fun registerViewEventListener(listener: IxmeRixViewEventListener) {
            if (!viewEventListeners.contains(listener)) {
                viewEventListeners.add(listener)
            }
        }

        /**
         * A null listener cannot be in this list of non-null elements, so passing null does
         * nothing.
         */
        fun unRegisterViewEventListener(listener: IxmeRixViewEventListener?) {
            if (viewEventListeners.contains(listener)) {
                viewEventListeners.remove(listener)
            }
        }
    }


    /**
     * The store is created lazily on first use. Most setters below write one of its LiveData
     * fields, and IxmeRixCoreParam.storeParams writes the same fields again at start whenever
     * uiState is supplied.
     */
    private val uiConfigStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    /**
     * uiConfigStore is lazy, so this init block does not create the store. It only publishes the
     * host activity.
     */
    init {
        GlobalCoreParameter.setHostActivity(houseActivity)
    }

    /**
     * These listener fields are kept so that preStartLive can hand them to each new
     * EventBusManager. A listener set before a start still reaches the manager created by that
     * start.
     */
    private var viewStateListener : IxmeRixStateListener? = null
    private var liveStateManager : LiveStateManager? = null
    private var viewEventListener : IxmeRixViewEventListener? = null
    private var bizListener: IxmeRixBizListener? = null
    private var contentView: LiveContentView? = null
    private var eventBusManager : EventBusManager? = null
    /**
     * Built from bizParam at start. setProjectInfo may replace it after a project lookup, and
     * stopIxmeRix sets it back to null.
     */
    var ixmeRixInfo : IxmeRixInfo? = null
        private set

    private var coreParam : IxmeRixCoreParam? = null
    /**
     * Set by startIxmeRixByOnline and switchToOnlineModel, and cleared by stopIxmeRix.
     * LiveContentView reads boardController through a lambda, so it always sees the current
     * controller.
     */
    var liveController: LiveController? = null
        private set

    //人工单开模式
    var isIxmeRixSingleMode = false
        private set

    //是否已经启动直播组件
    var isIxmeRixStarted = false
        private set

    /**
     * Returns null before a start and after stopIxmeRix, because contentView is null then.
     */
    fun getTabInfoList(): MutableList<TabInfo>? {
        return contentView?.tabList
    }




    fun setBrushOrientation(orientation : String){
        LLog.d(TAG, "setBrushOrientation orientation:$orientation")
        uiConfigStore.brushOrientationLV.setValue(orientation)
    }

    fun setLiveUIOrientation(orientation: String){
        LLog.d(TAG, "setLiveUIOrientation orientation:$orientation")
        uiConfigStore.liveUIOrientationLV.setValue(orientation)
    }

    fun setLiveDisplayStyle(style: String){
        LLog.d(TAG, "setLiveDisplayStyle style:$style")
        uiConfigStore.liveDisplayStyleLV.setValue(style)
    }


    fun setFirstTabTopMargin(topMargin : Int){
        LLog.d(TAG, "setFirstTabTopMargin topMargin:$topMargin")
        uiConfigStore.firstTabTopMarginLV.setValue(topMargin)
    }

    fun setSecondTabTopMargin(topMargin: Int){
        LLog.d(TAG, "setSecondTabTopMargin topMargin:$topMargin")
        uiConfigStore.secondTabTopMarginLV.setValue(topMargin)
    }

    fun setHouseTabTopMargin(topMargin : Int){
        LLog.d(TAG, "setHouseTabTopMargin topMargin:$topMargin")
        uiConfigStore.houseTabTopMarginLV.setValue(topMargin)
    }

    fun setVrHouseTabTopMargin(topMargin: Int){
        LLog.d(TAG, "setHouseTabTopMargin topMargin:$topMargin")
        uiConfigStore.vrHouseTabTopMarginLV.setValue(topMargin)
    }

    fun setPaintBottomMargin(bottomMargin : Int){
        LLog.d(TAG, "setPaintBottomMargin bottomMargin:$bottomMargin")
        uiConfigStore.paintBottomMarginLV.setValue(bottomMargin)
    }

    fun setBuildInfoTopMargin(topMargin : Int){
        LLog.d(TAG, "setBuildInfoTopMargin topMargin:$topMargin")
        uiConfigStore.buildInfoTopMarginLV.setValue(topMargin)
    }

    fun hasRecvSyncState(hasRecvSyncState : Boolean){
        LLog.d(TAG, "hasRecvSyncState hasRecvSyncState:$hasRecvSyncState")
        uiConfigStore.hasRecvSyncStateLV.setValue(hasRecvSyncState)
    }

    /**
     * Unlike hasRecvSyncState, the send permission goes to GlobalCoreParameter rather than the
     * store. This matches LivePermissionState.storeState.
     */
    fun hasSendSyncState(hasPermission : Boolean){
        LLog.d(TAG, "hasSendSyncState hasPermission:$hasPermission")
        GlobalCoreParameter.setHasSendSyncStatePermission(hasPermission)
    }

    fun isHiddenUIFrame(hidden: Boolean){
        LLog.d(TAG, "isHiddenUIFrame hidden:$hidden")
        uiConfigStore.isHiddenUIFrameLV.setValue(hidden)
    }


    fun setShowBrushPaint(isVisiable: Boolean) {
        LLog.d(TAG, "isShowBrushPaint isVisiable:$isVisiable")
        uiConfigStore.isShowBrushPaintLV.setValue(isVisiable)
    }

    /**
     * A null selectType changes nothing. Any non-null value, even an empty one, marks the click as
     * manual. startIxmeRix does this differently: there an empty selectType counts as not manual.
     */
    fun setSelectType(selectType: String?) {
        LLog.d(TAG, "setSelectType selectType:$selectType")
        selectType?.let {
            GlobalCoreParameter.setManualClick(true)
            uiConfigStore.selectTypeLV.setValue(selectType)
        }
    }

    /**
     * The list is handed to the store as given, replacing any previous lock list.
     */
    fun setTopTabLockState(lockList: MutableList<String>){
        uiConfigStore.lockTabsLV.setValue(lockList)
    }

    /**
     * 只有一个tab时是否隐藏首个tab
     */
    fun setHiddenFirstTabViewIfOneTab(isHidden : Boolean) {
        uiConfigStore.hiddenFirstTabViewIfOneTabLV.setValue(isHidden)
    }


    fun isMarkSyncTab(isMark: Boolean) {
        LLog.d(TAG, "isMarkSyncTab isMark:$isMark")
        uiConfigStore.isMarkSyncTabLV.setValue(isMark)
    }

    fun setPaintToolsBottomMargin(bottomMargin: Int) {
        LLog.d(TAG, "paintToolsBottomMarginLV bottomMargin:$bottomMargin")
        uiConfigStore.paintToolsBottomMarginLV.setValue(bottomMargin)
    }

    /**
     * The paint state is changed by simulating a tap on the brush button, whose click handler does
     * the toggling. The tap only happens when the current state differs from the request. For
     * example, startPaint=true while getPaintState() is false taps once, and a second identical
     * call does nothing. Without a content view or button, nothing happens.
     */
    fun setPaintState(startPaint: Boolean){
        if(startPaint){
            if(getPaintState()){
                //如果打开，不处理
            }else{
                contentView?.let {
                    val iconIv = it.findViewById<ImageView>(R.id.iv_brush_btn)
                    iconIv?.let {
                        iconIv.performClick()
                    }
                }
            }
        }else{
            if(getPaintState()){
                contentView?.let {
                    val iconIv = it.findViewById<ImageView>(R.id.iv_brush_btn)
                    iconIv?.let {
                        iconIv.performClick()
                    }
                }
            }else{
                //如果关闭不处理
            }
        }
    }

    /**
     * Does nothing before a start, or when the view has no brush view.
     */
    fun clearBrushPaint(){
        LLog.d(TAG, "clearBrushPaint")
        contentView?.let {
            val paintBrushView = it.findViewById<PaintBrushView>(R.id.paint_brush_view)
            paintBrushView?.let {
                paintBrushView.clear()
            }
        }

    }

    /**
     * Reads isPaintOpen from the brush view inside contentView. A missing content view, a missing
     * brush view or a null flag all give false.
     */
    fun getPaintState(): Boolean {
        val isOpen = contentView?.let {
            val paintBrushView = it.findViewById<PaintBrushView>(R.id.paint_brush_view)
            return@let paintBrushView?.isPaintOpen ?:false
        }?:false
        LLog.d(TAG, "getPaintState state:$isOpen")
        return isOpen
    }

    /**
     * The callback is never invoked when no content view exists, for example before a start.
     */
    fun getMapSnapShot(callback: (Bitmap)->Unit) {
        contentView?.getMapSnapShot { callback.invoke(it) }
    }
    /**
     * vr暂停本地视频
     */
    fun pauseLocalVideo() {
        LLog.d(TAG, "pauseVideo")
        // Pause and resume use separate LiveData fields, and each is always set to true. The event
        // itself carries the meaning, not the value.
        uiConfigStore.pauseVideoLV.setValue(true)
    }

    /**
     * vr恢复本地视频
     */
    fun resumeLocalVideo() {
        LLog.d(TAG, "resumeVideo")
        uiConfigStore.resumeVideoLV.setValue(true)
    }

    /**
     * vr静音本地视频
     */
    fun setLocalVideoMute(isMute : Boolean){
        LLog.d(TAG, "setVideoMute isMute:$isMute")
        uiConfigStore.muteVideoLV.setValue(isMute)
    }

    /**
     * 远程视频是否mute
     */
    fun isRemoteVideoMute(): Boolean {
        // Reports false when no content view exists.
        contentView?.let {
            return it.isRemoteVideoMute
        }
        return false
    }

    /**
     * 远程视频是否正在播放
     */
    fun isRemoteVideoPlaying(): Boolean {
        contentView?.let {
            return it.isRemoteVideoPlaying
        }
        return false
    }

    /**
     * 本地视频是否正在播放
     */
    fun isLocalVideoPlaying(): Boolean {
        // Reads the current value of the LiveBus channel under this key. A value that was never
        // posted is null and counts as not playing.
        return LiveBus.get<Boolean>("localVideoPlayingState").value == true
    }

    fun setRoomId(roomId: String?) {
        // A null room id is stored as an empty string. loadProjectInfo later treats an empty id,
        // or "0", as no room.
        GlobalCoreParameter.setRoomId(roomId?:"")
    }

    /**
     * The listener is also registered with DigUploadHelper. Before a start eventBusManager is
     * null, so preStartLive later passes the stored bizListener to the new manager.
     */
    fun setBizListener(bizListener: IxmeRixBizListener) {
        LLog.d(TAG, "setBizListener listener:${bizListener.hashCode()}")
        this.bizListener = bizListener
        eventBusManager?.setBizListener(bizListener)
        DigUploadHelper.addIxmeRixBizListener(bizListener)
    }

    /**
     * Null is accepted and logged as 0.
     */
    fun setStateListener(listener: IxmeRixStateListener?) {
        LLog.d(TAG, "setStateListener listener:${listener?.hashCode() ?: 0}")
        viewStateListener = listener
        eventBusManager?.setViewStateListener(listener)
    }

    fun setViewEventListener(listener: IxmeRixViewEventListener) {
        LLog.d(TAG, "setStateListener listener:${listener.hashCode()}")
        viewEventListener = listener
        // The listener is also added to the shared companion list. removeViewEventListener removes
        // it from that list again.
        registerViewEventListener(listener)
        eventBusManager?.setViewEventListener(listener)
    }

    fun removeBizListener() {
        LLog.d(TAG, "removeBizListener")

        // The current listener, possibly null, is removed from DigUploadHelper before the field is
        // cleared.
        DigUploadHelper.removeIxmeRixBizListener(bizListener)
        bizListener = null
        eventBusManager?.setBizListener(null)
    }

    fun removeStateListener() {
        LLog.d(TAG, "removeStateListener")
        viewStateListener = null
        eventBusManager?.setViewStateListener(null)
    }

    fun removeViewEventListener() {
        LLog.d(TAG, "removeViewEventListener")
        viewEventListener?.let {
            unRegisterViewEventListener(it)
        }
        viewEventListener = null
        eventBusManager?.setViewEventListener(null)
    }

    /**
     * 根据frameId切换到指定户型
     */
    fun switchToHouseTypeByFrameId(frameId : Long?){
        // A null frameId is ignored.
        frameId?.let {
            contentView?.switchToHouseTypeByFrameId(it)
        }
    }

    /**
     * 根据cmd同步全局状态，
     */
    fun runStateSyncCmd(syncMsgId: Long,message: String?) {
        // The latest received message id is reset to -1 before the command is passed on. Before a
        // start liveStateManager is null, so the reset still happens but the command is dropped.
        LLog.d(TAG, "runStateSyncCmd msgId:$syncMsgId stateCommand:$message")
        GlobalCoreParameter.setLatestRecMsgId(-1)
        liveStateManager?.runStateSyncCmd(syncMsgId,message)
    }

    /**
     * 重新发送最后的状态同步事件
     */
    fun retrySendLastStateSyncEvent() {
        // All LiveStateManager delegations here are no-ops before a start, because the manager is
        // created only by the start calls.
        liveStateManager?.retrySendLastStateSyncEvent()
    }

    /**
     * 加载满意度评分信息
     */
    fun loadFeedBackIfNeed() {
        liveStateManager?.loadFeedBackIfNeed()
    }

    /**
     * 是否需要显示打分面板
     */
    fun hasNeedShowSurveyDialog() : Boolean {
        // Reports false when no LiveStateManager exists.
        liveStateManager?.let {
            return it.hasNeedShowSurveyDialog()
        }
        return false
    }

    /**
     * 显示满意度面板
     */
    fun showSurveyDialog(callback: (Boolean) -> Unit) {
        // When no LiveStateManager exists, the callback is never invoked.
        liveStateManager?.showSurveyDialog { callback.invoke(it) }
    }


    fun sendReportException(reportMsg: String) {
        liveStateManager?.sendReportException(reportMsg)
    }

    /**
     * The steps run in order: a new EventBusManager is created, the flags are set, and parameters
     * are written to the store and GlobalCoreParameter. Then verifyProjectInfo runs, which may
     * finish later after a network lookup. On success the view is built and a LiveStateManager
     * starts observing. On failure a toast is shown, no view is added and isIxmeRixStarted stays
     * true. onIxmeRixInfo is called in both cases, after any ids loaded by setProjectInfo.
     */
    fun startIxmeRixByOnline(liveController: LiveController, param: IxmeRixCoreParam) {
        LLog.d(TAG, "startIxmeRixByOnline param:${param}")
        preStartLive()
        this.liveController = liveController
        isIxmeRixSingleMode = false
        isIxmeRixStarted = true
        param.storeParams(uiConfigStore)
        ixmeRixInfo = IxmeRixInfo.create(param.bizParam)
        this.coreParam = param
        verifyProjectInfo {
            // The host activity is checked again because this callback can run after release has
            // cleared it.
            if(it && GlobalCoreParameter.getHostActivity() != null){
                startIxmeRix(true)
                //启动监听状态
                liveStateManager = LiveStateManager(this)
                liveStateManager?.startObserverIxmeRixState()
            }else{
                NoRepeatToastUtils.toast("获取项目信息失败")
            }
            viewStateListener?.onIxmeRixInfo(ixmeRixInfo)
        }

    }

    /**
     * Starts without checking project ids and without a LiveController. The LiveStateManager is
     * created but does not observe state yet. switchToOnlineModel starts that observation later.
     * onIxmeRixInfo fires before the manager exists.
     */
    fun startIxmeRixBySingle(param: IxmeRixCoreParam) {
        LLog.d(TAG, "startIxmeRixBySingle param:${param}")
        preStartLive()
        isIxmeRixSingleMode = true
        isIxmeRixStarted = true
        param.storeParams(uiConfigStore)
        ixmeRixInfo = IxmeRixInfo.create(param.bizParam)
        this.coreParam = param
        startIxmeRix(false)
        viewStateListener?.onIxmeRixInfo(ixmeRixInfo)
        liveStateManager = LiveStateManager(this)
    }




    /**
     * Each start builds a fresh EventBusManager from whichever listeners are currently held, then
     * starts its bus observation.
     */
    private fun preStartLive(){
        eventBusManager = EventBusManager(viewStateListener,viewEventListener,bizListener)
        eventBusManager?.observerBusState()
    }

    private fun startIxmeRix(isOnlineMode : Boolean) {
        // Returns without adding a view once release has cleared the host activity.
        if(GlobalCoreParameter.getHostActivity() == null) return
        //启动vr场景
        val view = LiveContentView(houseActivity) {liveController?.boardController}
        liveContainer.getIxmeRixContainer().addView(view,FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // This value is the selectType string, not a boolean. A null or empty selectType means no
        // manual selection. For example, selectType "a" sets manual click to true and makes
        // startToLoadData receive false even in online mode.
        val isManualClick = (coreParam?.uiState?.selectType)?:""
        val defClickFlag = TextUtils.isEmpty(isManualClick)
        GlobalCoreParameter.setManualClick(!defClickFlag)
        // The loader receives true only when online and no selectType was given. contentView is
        // assigned only after the view is added and loading has started.
        view.startToLoadData(isOnlineMode && defClickFlag){
            LLog.d(TAG, "startToLoadData isSucc:$it")
        }
        contentView = view
    }


    /**
     * Without bizParam the result is false at once. If any of pId, projectId or housedelCode is
     * non-empty, the result is true synchronously. Only when all three are null or empty are the
     * ids loaded by room id. For example, pId "", projectId null and housedelCode "" trigger the
     * load.
     */
    private fun verifyProjectInfo(callBack : ((Boolean)->Unit)){
        if(coreParam?.bizParam == null){
            callBack.invoke(false)
            return
        }

        if(!(TextUtils.isEmpty(coreParam?.bizParam?.pId) && TextUtils.isEmpty(coreParam?.bizParam?.projectId) && TextUtils.isEmpty(coreParam?.bizParam?.housedelCode))){
            callBack.invoke(true)
            return
        }
        loadProjectInfo {s,b->
            if(s){
                setProjectInfo(b)
                callBack.invoke(true)
            }else{
                callBack.invoke(false)
            }
        }
    }


    /**
     * The room id comes from GlobalCoreParameter, set by bizParam.storeParams or setRoomId. An
     * empty id or "0" fails immediately without a request.
     */
    private fun loadProjectInfo(callBack : ((Boolean,status : CurrentStateBean?)->Unit)?){
        val roomId = GlobalCoreParameter.getRoomId()
        if(TextUtils.isEmpty(roomId) || roomId == "0" ){
            callBack?.invoke(false,null)
            return
        }
        GlobalLiveActions.getCurrentState(roomId){
            // The subscription is set up inside apply, before invoke(it) feeds the response in, so
            // the result produced for this response is received by this subscriber.
            CommonObservableResult().generateReducer().apply {
                observable
                    .subscribe({
                        // A result that is neither success nor fail never calls the callback. In
                        // that case verifyProjectInfo does not finish and startIxmeRix is never
                        // reached.
                        if(it.isSuccess){
                            // A success result whose inner data is null is reported as failure.
                            // Only a non-null CurrentStateBean reaches setProjectInfo.
                            if(it.data?.data != null){
                                callBack?.invoke(true,it.data?.data)
                            }else{
                                callBack?.invoke(false,null)
                            }
                        }else if(it.isFail){
                            callBack?.invoke(false,null)
                        }
                    },{
                        // A stream error is logged and reported as failure, so verifyProjectInfo
                        // still finishes.
                        LLog.e(TAG,"loadProjectInfo() fail reason:$it")
                        callBack?.invoke(false,null)
                    })
            }.invoke(it)
        }
    }

    private fun setProjectInfo(data : CurrentStateBean?){
        // The state text is read from the content of the first payload entry of actionSample. Any
        // null along this chain makes content null before parsing.
        val actionSample = data?.actionSample
        val content = actionSample?.payload?.get(0)?.content
        val parserToStateBean = parserToStateBean(content?.data)
        // If the content cannot be parsed into a state bean, coreParam and ixmeRixInfo keep
        // their old values. The caller still reports success either way.
        parserToStateBean?.let {
            coreParam?.apply {
                bizParam?.let {
                    it.pId = parserToStateBean.pId
                    it.projectId = parserToStateBean.projectId
                    it.housedelCode = parserToStateBean.housedelCode
                    // The new ids are pushed into GlobalCoreParameter again, because storeParams
                    // already ran in startIxmeRixByOnline before these ids were known.
                    it.storeParams()
                    // A fresh IxmeRixInfo replaces the one built from bizParam. The
                    // onIxmeRixInfo callback that follows verifyProjectInfo therefore sees the
                    // loaded ids.
                    ixmeRixInfo = IxmeRixInfo().apply {
                        pId = parserToStateBean.pId
                        projectId = parserToStateBean.projectId
                        housedelCode = parserToStateBean.housedelCode
                    }
                }
            }
        }
    }

    /**
     * Teardown order: cached nodes are removed, the controller and the state observer are dropped,
     * and the state listener is detached from the event bus. After that the view is released and
     * removed, the flags are reset, bus observation stops and the global core parameters are
     * released. The whole body is inside one try. A throw from any step skips the steps after it
     * and is only logged. The listener fields of this class are kept, so a later start hands them
     * to the new EventBusManager.
     */
    fun stopIxmeRix() {
        try {
            LLog.d(TAG, "stopIxmeRix")
            //清除缓存节点
            RecycleManager.getInstance().removeAllCache()
            liveController = null
            liveStateManager?.removeObserverIxmeRixState()
            LLog.d(TAG, "stopIxmeRix removeObserverIxmeRixState")
            liveStateManager = null
            eventBusManager?.setViewStateListener(null)
            Log.d("IxmeRixControl", "stopIxmeRix releaseView start")
            contentView?.releaseView()
            Log.d("IxmeRixControl", "stopIxmeRix releaseView end")
            contentView = null
            ixmeRixInfo = null
            liveContainer.getIxmeRixContainer().removeAllViews()
            Log.d("IxmeRixControl", "stopIxmeRix removeAllViews end")
            isIxmeRixStarted = false
            isIxmeRixSingleMode = false
            eventBusManager?.unObserverBusState()
            eventBusManager = null
            coreParam = null
            GlobalCoreParameter.releaseCoreParam()
        }catch (ex:Throwable){
            Log.e(TAG, "stopIxmeRix", ex)
            LLog.e(TAG, "stopIxmeRix ex:$ex")
        }

    }

    fun reloadVrComponent( ){
        // Does nothing before a start.
        contentView?.reloadVrComponent()
    }

    /**
     * Lets a single-mode session go online: it sets the controller and, when non-null, the room
     * id. It then hands the IM controller to the existing LiveStateManager and starts its
     * observation. isIxmeRixSingleMode is not changed here. Before any start only the controller
     * and the room id change.
     */
    fun switchToOnlineModel(liveController: LiveController?, roomId: String?) {
        this.liveController = liveController
        roomId?.let {
            GlobalCoreParameter.setRoomId(it)
        }
        liveStateManager?.setLiveControl(liveController?.imController)
        liveStateManager?.startObserverIxmeRixState()
    }

    fun release() {
        LLog.d(TAG, "release")
        // Only the host activity is cleared here. The live house itself is stopped with
        // stopIxmeRix.
        GlobalCoreParameter.setHostActivity(null)
    }


    /**
     * 直播组件核心参数
     */
    class IxmeRixCoreParam{
        /**
         * Every section is optional. storeParams skips a null section, which leaves whatever the
         * store and GlobalCoreParameter already hold for it.
         */
        var bizParam: IxmeRixBizParam? = null
        var userInfoParam: LiveUserInfoParam? = null
        var permissionState: LivePermissionState? = null
        var uiState: LiveUIState? = null
        var tipsParam : LiveTipsParam? = null
        var commonState : LiveCommonState? = null

        /**
         * The store writes are applied in field order. selectType is pushed through uiState here,
         * so setManualClick in startIxmeRix is set from the same value.
         */
        fun storeParams(store: UIConfigGlobalStore){
            bizParam?.storeParams()
            userInfoParam?.storeParams()
            uiState?.observerState(store)
            permissionState?.storeState(store)
            commonState?.storeState(store)
            tipsParam?.storeParams()
        }

        /**
         * commonState is not part of this text.
         */
        override fun toString(): String {
            return "IxmeRixCoreParam(bizParam=$bizParam, userInfoParam=$userInfoParam, permissionState=$permissionState, uiState=$uiState, tipsParam=$tipsParam)"
        }
    }


    /**
     * 业务参数
     */
    class IxmeRixBizParam{
        var appKey : String? = null //如果需要，传入
        var roomId: String? = null //直播id
        var pId: String? = null //项目id
        var projectId: String? = null //项目id
        var housedelCode: String? = null
        var bizData: String? = null //传递业务侧数据
        var isReplayScene : Boolean = false
        var houseBizType : Int = 4
        var closeVrLottieAnim: Boolean = false
        var isFilterDiffNavTab : Boolean = false

        /**
         * appKey, roomId and bizData are written only when non-null. pId, projectId and
         * housedelCode are always written, even when null, so a new start replaces ids left by an
         * earlier one. setProjectInfo calls this again after filling in loaded ids.
         */
        fun  storeParams(){
            appKey?.let {
                GlobalCoreParameter.setAppKey(it)
            }
            roomId?.let {
                GlobalCoreParameter.setRoomId(it)
            }
            GlobalCoreParameter.setPId(pId)
            GlobalCoreParameter.setProjectId(projectId)
            GlobalCoreParameter.setHousedelCode(housedelCode)
            bizData?.let {
                GlobalCoreParameter.setBizData(it)
            }
            GlobalCoreParameter.setHouseBizType(houseBizType)
            GlobalCoreParameter.setCloseVrLottieAnim(closeVrLottieAnim)
            GlobalCoreParameter.setReplayScene(isReplayScene)
            GlobalCoreParameter.setFilterDiffNavTab(isFilterDiffNavTab)
        }

        /**
         * closeVrLottieAnim and isFilterDiffNavTab are not part of this text.
         */
        override fun toString(): String {
            return "IxmeRixBizParam(appKey=$appKey, roomId=$roomId, pId=$pId, projectId=$projectId, housedelCode=$housedelCode, bizData=$bizData, isReplayScene=$isReplayScene, houseBizType=$houseBizType)"
        }
    }

    /**
     * 用户信息
     */
    class LiveUserInfoParam{
        /**
         * 用户token
         */
        var userToken : String? = null
        /**
         * 用户id
         */
        var userId : String? = null
        /**
         * 昵称
         */
        var nickname : String? = null
        /**
         * 头像url
         */
        var avatar : String? = null
        /**
         * 用户权限
         */
        var userPermission  : Int = 0
        /**
         * 业务信息json字符串
         */
        var extInfo : String? = null

        /**
         * userId and token reach GlobalCoreParameter only when non-null. The fields of the object
         * returned by getSelfUserInfo are all assigned unconditionally, nulls and the default
         * permission 0 included.
         */
        fun storeParams(){
            userId?.let {
                GlobalCoreParameter.setUserId(it)
            }

            userToken?.let {
                GlobalCoreParameter.setLiveUserToken(it)
            }
            val userInfo = GlobalCoreParameter.getSelfUserInfo()
            userInfo.userId = userId
            userInfo.avatar = avatar
            userInfo.nickname = nickname
            userInfo.userPermission = userPermission
            userInfo.extInfo = extInfo
        }

        override fun toString(): String {
            return "LiveUserInfoParam(userToken=$userToken, userId=$userId, nickname=$nickname, avatar=$avatar, userPermission=$userPermission, extInfo=$extInfo)"
        }

    }

    /**
     * 权限相关状态，如无权限，可不传，以便组件内部使用默认值
     */
    class LivePermissionState{
        /**
         * 是否有操作面板
         */
        var hasOperateView : Boolean = true

        /**
         * 是否有状态同步权限
         */
        var hasSendSyncState : Boolean = true

        /**
         * 是否接收状态同步指令
         */
        var hasRecvSyncState : Boolean = true

        /**
         * 第一次进入是否拦截不推送状态
         */
        var isFilterFirstSendSyncMsg : Boolean = false

        /**
         * 用户场景
         */
        var scene : String? = null
        override fun toString(): String {
            return "LivePermissionState(hasOperateView=$hasOperateView, hasSendSyncState=$hasSendSyncState, hasRecvSyncState=$hasRecvSyncState, isFilterFirstSendSyncMsg=$isFilterFirstSendSyncMsg, scene=$scene)"
        }

        /**
         * The operate-view and receive flags go to the store, while the send permission, the
         * first-message filter and the scene go to GlobalCoreParameter. The defaults are true, so
         * a supplied LivePermissionState with untouched fields enables all three flags. A null
         * permissionState writes nothing.
         */
        fun storeState(store: UIConfigGlobalStore){
            store.hasOperateViewLV.setValue(hasOperateView)
            GlobalCoreParameter.setHasSendSyncStatePermission(hasSendSyncState)
            store.hasRecvSyncStateLV.setValue(hasRecvSyncState)
            GlobalCoreParameter.setFilterFirstSendSyncMsg(isFilterFirstSendSyncMsg)
            GlobalCoreParameter.setScene(scene)
        }
    }

    /**
     * UI状态，若无特殊需求，可自由取默认值
     */
    class LiveUIState{
        /**
         * 是否隐藏ui
         */
        var isHiddenUIFrame : Boolean = false

        var liveUIOrientation : String = "state_vertical"
        var liveDisplayStyle : String = "style_portrait_vertical"
        /**
         * 画笔显示状态（横屏、竖屏）
         */
        var brushOrientation : String = "state_vertical"

        /**
         * 是否显示画笔
         */
        var isShowBrushPaint : Boolean = false

        /**
         * 选中类型
         */
        var selectType : String? = null

        /**
         * 第一层Tab Layout外边距
         */
        var firstTabTopMargin : Int = UIUtils.getPixel(50f)

        /**
         * 第二层Tab Layout外边距
         */
        var secondTabTopMargin : Int = UIUtils.getPixel(50f)

        /**
         * 代看顶部Tab Layout外边距
         */
        var houseTabTopMargin : Int = UIUtils.getPixel(50f)

        /**
         * VR代看顶部Tab Layout外边距
         */
        var vrHouseTabTopMargin : Int = UIUtils.getPixel(10f)

        /**
         * 画笔本身的view外边距
         */
        var paintBottomMargin : Int = UIUtils.getPixel(62f)

        /**
         * 画笔颜色盒的底部外边距
         */
        var paintToolsBottomMargin : Int = UIUtils.getPixel(20f)

        /**
         * 楼盘信息外边距
         */
        var buildInfoTopMargin : Int = 0

        var isMarkSyncTab : Boolean = false

        var isShowPrompter : Boolean = false

        /**
         * Copied to the store only when non-null, so the store keeps its own value otherwise.
         */
        var mapBottomViewColor : String? = null

        /**
         * Like paintColorType and mapBottomViewColor, this value is assigned as a plain store
         * property rather than through LiveData.
         */
        var panelBottomMargin : Int = UIUtils.getPixel(62f)

        var paintColorType : Int = 2

        //锁定顶部Tabs
        var lockTabs : MutableList<String>? = null

        /**
         * 只有一个tab时是否隐藏首个tab
         */
        var hiddenFirstTabViewIfOneTab: Boolean = false

        override fun toString(): String {
            return "LiveUIState(isHiddenUIFrame=$isHiddenUIFrame, brushOrientation='$brushOrientation', isShowBrushPaint=$isShowBrushPaint, selectType=$selectType, firstTabTopMargin=$firstTabTopMargin, secondTabTopMargin=$secondTabTopMargin, houseTabTopMargin=$houseTabTopMargin, vrHouseTabTopMargin=$vrHouseTabTopMargin, buildInfoTopMargin=$buildInfoTopMargin, paintBottomMargin=$paintBottomMargin, paintToolsBottomMargin=$paintToolsBottomMargin, isMarkSyncTab=$isMarkSyncTab, isShowPrompter=$isShowPrompter, mapBottomViewColor=$mapBottomViewColor, panelBottomMargin=$panelBottomMargin, paintColorType=$paintColorType, lockTabs=$lockTabs, hiddenFirstTabViewIfOneTab=$hiddenFirstTabViewIfOneTab)"
        }


        /**
         * Every field is written on each start, defaults included. A setter call made before the
         * start is therefore overwritten. For example, setSelectType("a") followed by a uiState
         * with selectType null leaves selectTypeLV null. The two orientation fields and the
         * display style use postValue, while the other LiveData fields use setValue.
         */
        fun observerState(store: UIConfigGlobalStore) {
            store.isHiddenUIFrameLV.setValue(isHiddenUIFrame)
            store.liveUIOrientationLV.postValue(liveUIOrientation)
            store.liveDisplayStyleLV.postValue(liveDisplayStyle)
            store.brushOrientationLV.postValue(brushOrientation)
            store.isShowBrushPaintLV.setValue(isShowBrushPaint)
            store.selectTypeLV.setValue(selectType)
            store.firstTabTopMarginLV.setValue(firstTabTopMargin)
            store.secondTabTopMarginLV.setValue(secondTabTopMargin)
            store.houseTabTopMarginLV.setValue(houseTabTopMargin)
            store.vrHouseTabTopMarginLV.setValue(vrHouseTabTopMargin)
            store.buildInfoTopMarginLV.setValue(buildInfoTopMargin)
            store.paintBottomMarginLV.setValue(paintBottomMargin)
            store.paintToolsBottomMarginLV.setValue(paintToolsBottomMargin)
            store.isMarkSyncTabLV.setValue(isMarkSyncTab)
            store.isShowPrompterLV.setValue(isShowPrompter)
            mapBottomViewColor?.let {
                store.mapBottomViewColor = it
            }
            store.panelBottomMargin = panelBottomMargin
            store.paintColorType = paintColorType
            store.lockTabsLV.setValue(lockTabs)
            store.hiddenFirstTabViewIfOneTabLV.setValue(hiddenFirstTabViewIfOneTab)
        }
    }

    /**
     * Tips参数
     */
    class LiveTipsParam{
        /**
         * 是否提示画笔状态
         */
        var isTipPaintState : Boolean  = false
        /**
         * 是否提示忙线状态
         */
        var isSendTipBusyLine : Boolean = false

        /**
         * 画笔按钮是否跟随提词器
         */
        var isPaintButtonFollowPrompter : Boolean = false

        fun storeParams(){
            // The three switches are always overwritten, so a start with tipsParam resets any
            // values an earlier start set.
            val fs = GlobalCoreParameter.FunctionSwitch
            fs.tipPaintState = isTipPaintState
            fs.sendTipBusyLine = isSendTipBusyLine
            fs.paintButtonFollowPrompter = isPaintButtonFollowPrompter
        }


        override fun toString(): String {
            return "LiveTipsParam(isTipPaintState=$isTipPaintState, isSendTipBusyLine=$isSendTipBusyLine, isPaintButtonFollowPrompter=$isPaintButtonFollowPrompter)"
        }
    }

    /**
     * 公共状态，若无特殊需求，可自由取默认值
     */
    class LiveCommonState{
        /**
         * 组件回收策略
         * @see RecycleStrategy
         */
        var componentRecycleStrategy : RecycleStrategy =  RecycleStrategy.INTELLIGENCE_RECYCLE
        /**
         * 最大缓存节点
         */
        var maxNodeCount : Int = GlobalConstants.DEFAULT_MAX_NODE_CONUT

        /**
         * Writes only to GlobalCoreParameter. The recycle strategy and the node limit take effect
         * through the global parameters, not the store.
         */
        fun storeState(store: UIConfigGlobalStore){
            GlobalCoreParameter.setRecycleStrategy(componentRecycleStrategy)
            GlobalCoreParameter.setMaxNodeCount(maxNodeCount)
        }

        override fun toString(): String {
            return "LiveCommonState(recycleStrategy=$componentRecycleStrategy, maxNodeCount=$maxNodeCount)"
        }
    }

    /**
     * Reported to the state listener through onIxmeRixInfo. create copies the three ids from
     * bizParam, and a null bizParam yields an instance whose ids are all null.
     */
    class IxmeRixInfo{
        var pId: String? = null //项目id
        var projectId: String? = null //项目id
        var housedelCode: String? = null

        companion object{
            fun create(bizParam: IxmeRixBizParam?): IxmeRixInfo {
                return IxmeRixInfo().also {
                    it.pId = bizParam?.pId
                    it.projectId = bizParam?.projectId
                    it.housedelCode = bizParam?.housedelCode
                }
            }
        }

        override fun toString(): String {
            return "IxmeRixInfo(pId=$pId, projectId=$projectId, housedelCode=$housedelCode)"
        }
    }
}
