/*
 * Drives the VR live room overlay by turning state from the global stores and LiveBus channels
 * into view changes: brush button selection and visibility, paint view start and close, input
 * interception under remote control, and a vertical shift of the brush controls. The init block
 * registers every observer at construction, using GlobalCoreParameter.lifecycleOwner and views
 * looked up in rootView. Live events and the snapshots passed to syncAdditionState both go through
 * mainControl and paintBrush, so they update the stores the same way. The instance fields
 * brushPaintRetry, lastPaintPosition and mapPrompterIsExpand carry state between observer
 * callbacks.
 */
package com.ke.live.ixmerix.manager

import android.util.Log
import android.view.View
import android.widget.ImageView
import app.bus.LiveBus
import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.AnimUtils
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.basic.utils.UIUtils
import com.ke.live.components.widget.EventInteceptorView
import com.ke.live.components.widget.paintbrush.PaintBrushView
import com.ke.live.components.widget.tab.first.GuideTopTabLayout
import com.ke.live.controller.board.BoardController
import com.ke.live.ixmerix.R
import com.ke.live.ixmerix.store.LiveGlobalStore
import com.ke.live.ixmerix.store.VrComponentGlobalStore
import com.ke.live.ixmerix.view.LiveContentView
import com.ke.live.presenter.bean.state.ControlPermissionEvent
import com.ke.live.presenter.bean.state.CurrentStateBean
import com.ke.live.presenter.bean.state.PaintBrushEvent
import com.ke.live.presenter.bean.state.ProjectInfoBean
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore
import com.ke.live.presenter.tools.NoRepeatToastUtils

/**
 * 管理VR直播间
 */
class IxmeRixManager(
    private val rootView: LiveContentView,
    private val getBoardController: () -> BoardController?
) {
    /**
     * Store instances are resolved lazily through StoreCreateLazy on first access, which here is
     * inside initObserver.
     */
    private val liveGlobalStore: LiveGlobalStore by StoreCreateLazy(LiveGlobalStore::class.java)
    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)
    private val uiStateStore: UIStateGlobalStore by StoreCreateLazy(UIStateGlobalStore::class.java)
    private val vrComponentGlobalStore: VrComponentGlobalStore by StoreCreateLazy(VrComponentGlobalStore::class.java)

    /**
     * Counts enable requests rejected because the board controller was not initialized yet; values
     * 0 to 3 give a waiting toast and 4 gives the failure toast.
     */
    private var brushPaintRetry = 0

    // 上次画笔位置，初始为0（未向上移动），移动过为-UIUtils.getPixel(203f)
    private var lastPaintPosition = 0f
    /**
     * Latest expanded flag from a "mapPrompterState" message, replayed when the map tab becomes
     * visible again.
     */
    private var mapPrompterIsExpand = false

    /**
     * Posts true on "viewSwitchState" when the move starts from rest (fromY 0, moving up) and
     * false otherwise, so listeners learn the direction.
     */
    private fun excutePaintAnim(view: View?, fromY: Float, toY: Float) {
        AnimUtils.translationY(view, fromY, toY, null)
        LiveBus.channel("viewSwitchState").postValue(Pair("prompterStateChange", fromY == 0f))
    }

    /**
     * Observers are attached during construction, so rootView must already contain every view id
     * looked up below.
     */
    init {
        initObserver()
    }

    private fun initObserver() {
        // Closing the paint view triggers a click on the brush button, so closing follows the same
        // path as tapping that button.
        rootView.findViewById<PaintBrushView>(R.id.paint_brush_view)
            .apply {
                setOnCloseListener {
                    this@IxmeRixManager.rootView.findViewById<ImageView>(R.id.iv_brush_btn).performClick()
                }
            }

        // Live brush events pass showRetryError true, so once the retry count is past 4 every
        // further failed enable still shows the failure toast.
        uiStateStore.paintBrushLD.observe(GlobalCoreParameter.lifecycleOwner) {
            Log.d(TAG, "uiStateStore.paintBrushLD it:$it")
            if (it != null) {
                paintBrush(it, true)
            }
        }
        uiStateStore.mainControlLD.observe(GlobalCoreParameter.lifecycleOwner) { permission ->
            if (permission != null) {
                mainControl(permission)
            }
        }

        // A house type switch reselects each tab whose tabId is "frame" in the main guide tab
        // layout.
        uiStateStore.switchHouseTypeLD.observe(GlobalCoreParameter.lifecycleOwner) {
            val tabList = rootView.findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).tabList
            tabList?.filter { it.tabId == "frame" }?.forEach {
                rootView.findViewById<GuideTopTabLayout>(R.id.vr_guide_main_tab).defaultSelectd(it, false)
            }
        }
        // All observers that move the brush controls are registered only when this switch is on;
        // otherwise the controls never move.
        if (GlobalCoreParameter.FunctionSwitch.isPaintButtonFollowPrompter) {
            LiveBus.channel<Pair<String, Boolean>>("panelState").observe(GlobalCoreParameter.lifecycleOwner) {
                it ?: return@observe
                when (it.first) {
                    "mapPrompterState" -> {
                        mapPrompterIsExpand = it.second
                        // The color tools come before the brush button in the array, and
                        // lastPaintPosition changes only on the brush button pass, so both views
                        // test the same old position. Example: at 0 with expand true, both animate
                        // from 0 to minus the pixel value of 203, then the position is stored.
                        arrayOf<View?>(
                            rootView.findViewById<PaintBrushView>(R.id.paint_brush_view).paintColorTools,
                            rootView.findViewById<ImageView>(R.id.iv_brush_btn)
                        ).forEach { view ->
                            if (it.second) {
                                // Moves up only from rest, so repeated expand messages do not
                                // stack offsets.
                                if (lastPaintPosition == 0f) {
                                    excutePaintAnim(view, 0f, -UIUtils.getPixel(203f).toFloat())
                                }
                                if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                    lastPaintPosition = -UIUtils.getPixel(203f).toFloat()
                                }
                            } else {
                                // Moves down only if currently raised; the position is reset on
                                // the brush button pass.
                                if (lastPaintPosition != 0f) {
                                    excutePaintAnim(view, -UIUtils.getPixel(203f).toFloat(), 0f)
                                    if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                        lastPaintPosition = 0f
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // When the map tab shows, the stored expand flag decides the position. When it hides,
            // the prompter state is set to false (see 136).
            uiStateStore.mapTabVisiableLV.observe(GlobalCoreParameter.lifecycleOwner) { observe ->
                observe ?: return@observe
                if (observe) {
                    arrayOf<View?>(
                        rootView.findViewById<PaintBrushView>(R.id.paint_brush_view).paintColorTools,
                        rootView.findViewById<ImageView>(R.id.iv_brush_btn)
                    ).forEach { view ->
                        if (mapPrompterIsExpand) {
                            if (lastPaintPosition == 0f) {
                                excutePaintAnim(view, 0f, -UIUtils.getPixel(203f).toFloat())
                            }
                            if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                lastPaintPosition = -UIUtils.getPixel(203f).toFloat()
                            }
                        } else {
                            if (lastPaintPosition != 0f) {
                                excutePaintAnim(view, -UIUtils.getPixel(203f).toFloat(), 0f)
                                if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                    lastPaintPosition = 0f
                                }
                            }
                        }
                    }
                } else {
                    val value = uiStateStore.prompterStateLV.value
                    // Assigns only when the value is null or already false, so a true value
                    // survives. The assignment notifies the prompterStateLV observer, which may
                    // lower the controls.
                    if (value == null || !value) uiStateStore.prompterStateLV.value = false
                }
            }
            // Raises the controls only if the prompter is visible and its state is true. Otherwise
            // it lowers them, except while the map tab is visible, since the map prompter then
            // sets their position.
            uiStateStore.prompterVisiable.observe(GlobalCoreParameter.lifecycleOwner) { observe ->
                observe ?: return@observe
                arrayOf<View?>(
                    rootView.findViewById<PaintBrushView>(R.id.paint_brush_view).paintColorTools,
                    rootView.findViewById<ImageView>(R.id.iv_brush_btn)
                ).forEach { view ->
                    if (observe && uiStateStore.prompterStateLV.value == true) {
                        // Unlike the other branches, the position is stored only when an animation
                        // actually ran.
                        if (lastPaintPosition == 0f) {
                            excutePaintAnim(view, 0f, -UIUtils.getPixel(203f).toFloat())
                            if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                lastPaintPosition = -UIUtils.getPixel(203f).toFloat()
                            }
                        }
                    } else {
                        if (uiStateStore.mapTabVisiableLV.value == true) return@forEach
                        if (lastPaintPosition != 0f) {
                            excutePaintAnim(view, -UIUtils.getPixel(203f).toFloat(), 0f)
                            if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                lastPaintPosition = 0f
                            }
                        }
                    }
                }
            }
            // Null views are skipped. Raising here also needs prompterVisiable to be true, so an
            // active but hidden prompter leaves the controls in place.
            uiStateStore.prompterStateLV.observe(GlobalCoreParameter.lifecycleOwner) { observe ->
                observe ?: return@observe
                arrayOf<View?>(
                    rootView.findViewById<PaintBrushView>(R.id.paint_brush_view).paintColorTools,
                    rootView.findViewById<ImageView>(R.id.iv_brush_btn)
                ).forEach { view ->
                    if (view == null) return@forEach
                    if (observe) {
                        if (lastPaintPosition == 0f && uiStateStore.prompterVisiable.value == true) {
                            excutePaintAnim(view, 0f, -UIUtils.getPixel(203f).toFloat())
                            if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                lastPaintPosition = -UIUtils.getPixel(203f).toFloat()
                            }
                        }
                    } else {
                        if (uiStateStore.mapTabVisiableLV.value == true) return@forEach
                        if (lastPaintPosition != 0f) {
                            excutePaintAnim(view, -UIUtils.getPixel(203f).toFloat(), 0f)
                            if (view == rootView.findViewById<ImageView>(R.id.iv_brush_btn)) {
                                lastPaintPosition = 0f
                            }
                        }
                    }
                }
            }
        }

        // Handles the server reply to a brush toggle. A null or non-zero success replays the
        // button's current selection as a manual paintBrush event. A success of 0 shows the
        // message and deselects the button.
        liveGlobalStore.paintBrushLiveData.observe(GlobalCoreParameter.lifecycleOwner) {
            if (it == null) return@observe
            if (it.success == null || it.success != 0) {
                return@observe paintBrush(
                    PaintBrushEvent(if (rootView.findViewById<ImageView>(R.id.iv_brush_btn).isSelected) 1 else 0,
                        userId = GlobalCoreParameter.userId,
                        isManualClick = true),
                    true
                )
            } else {
                NoRepeatToastUtils.toast(it?.message)
                rootView.findViewById<ImageView>(R.id.iv_brush_btn).isSelected = false
            }
        }
    }

    /**
     * enabled == 1 means permission is granted. The store update and the type 1 "buttonState" post
     * happen only on change, so repeated sync snapshots do not post again.
     */
    private fun mainControl(it: ControlPermissionEvent) {
        val isOpenPermission = it.enabled == 1
        if (isOpenPermission != uiStateStore.beControledStateLD.value) {
            uiStateStore.beControledStateLD.value = isOpenPermission
            LiveBus.channel("buttonState")
                .postValue(Pair(1, Triple(isOpenPermission, it.operatorId, it.description)))
        }
        //我自己
        if (it.operatorId == GlobalCoreParameter.userId) {
            // For this user's own operation, only enabling changes local state: it clears
            // isBeControl and releases interception. Disabling by this user leaves both unchanged.
            if (it.enabled == 1) {
                GlobalCoreParameter.isBeControl = false
                rootView.findViewById<EventInteceptorView>(R.id.vr_guide_inteceptor_view)
                    .inteceptorEvent(GlobalCoreParameter.isBeControl, false)
            }
        } else {
            // Another user's operation: isBeControl follows enabled, the interceptor view gets the
            // new flag with true as second argument, and gaining control resets the prompter
            // state.
            it.toast?.let { NoRepeatToastUtils.toast(it) }
            GlobalCoreParameter.isBeControl = it.enabled == 1
            rootView.findViewById<EventInteceptorView>(R.id.vr_guide_inteceptor_view)
                .inteceptorEvent(GlobalCoreParameter.isBeControl, true)
            if (GlobalCoreParameter.isBeControl) {
                //同步当前设置讲解状态
                uiStateStore.prompterStateLV.postValue(false)
            }
        }
    }


    /**
     * Uses the same pattern as mainControl: the store plus a type 2 "buttonState" post on change,
     * then the views. The board controller is attached lazily the first time it is present and
     * initialized.
     */
    private fun paintBrush(paintBrushEvent: PaintBrushEvent, showRetryError :Boolean) {
        val isBurshOpen = paintBrushEvent.enabled == 1
        if (isBurshOpen != uiStateStore.paintStateLD.value) {
            uiStateStore.paintStateLD.value = isBurshOpen
            //同步画笔状态
            LiveBus.channel("buttonState")
                .postValue(Pair(2, Triple(isBurshOpen, paintBrushEvent.operatorId, "")))
        }
        rootView.findViewById<ImageView>(R.id.iv_brush_btn).isSelected =
            paintBrushEvent.enabled == 1
        if (GlobalCoreParameter.FunctionSwitch.isTipPaintState) {
            paintBrushEvent.toast?.let { NoRepeatToastUtils.toast(it) }
        }
        // Replaces a pending event only when one is already stored; otherwise the field is left
        // null here.
        if (uiStateStore.paintBrushEvent != null) {
            uiStateStore.paintBrushEvent = paintBrushEvent
        }
        val paintView = rootView.findViewById<PaintBrushView>(R.id.paint_brush_view)
        if (paintView.mBoardController == null) {
            val controller = getBoardController()
            if (controller != null) {
                // A controller that is not yet initialized rejects the event. Enabling deselects
                // the button, toasts by retry count and stores the event; both enable and disable
                // then return early. Example: attempts 0–3 say wait, attempt 4 says failed, later
                // attempts show the failure toast only when showRetryError is true.
                if (!controller.isInitCompleted) {
                    if (paintBrushEvent.enabled == 1) {
                        rootView.findViewById<ImageView>(R.id.iv_brush_btn).isSelected = false
                        //开始重试
                        if (brushPaintRetry < 4) {
                            NoRepeatToastUtils.toast("画笔正在初始化，请稍等..")
                            Log.v(TAG,"画笔正在初始化，请稍等")
                        } else if (brushPaintRetry == 4 || showRetryError) {
                            NoRepeatToastUtils.toast("画笔打开失败，请退出页面重试！")
                        }
                        brushPaintRetry++
                        uiStateStore.paintBrushEvent = paintBrushEvent
                    }
                    return
                } else {
                    //第一次打开画笔  设置BoardController
                    rootView.findViewById<PaintBrushView>(R.id.paint_brush_view).mBoardController = controller
                }
            } else {
                //这里要做要给兜底处理等待控制器被设置进来
                uiStateStore.paintBrushEvent = paintBrushEvent
                // With no controller at all, the event is stored. An enable returns here, but a
                // disable goes on to close the paint view.
                LLog.e(TAG, "画笔还没有准备好")
                if (paintBrushEvent.enabled == 1) return
            }
        }
        rootView.findViewById<PaintBrushView>(R.id.paint_brush_view)?.let {
            if (paintBrushEvent.enabled == 1) {
                // While painting, the brush button is hidden; closing shows it again.
                it.rootView.findViewById<ImageView>(R.id.iv_brush_btn).visibility = View.GONE
                it.startPaintBrush(paintBrushEvent.isManualClick)
            } else {
                it.closeBurshView()
                it.rootView.findViewById<ImageView>(R.id.iv_brush_btn).visibility = View.VISIBLE
            }
            // A null config counts as false. The button is then hidden whatever the enabled state,
            // and drawing is turned off on the view.
            val drawEnable = uiConfigStore.isShowBrushPaintLV.value ?: false
            it.paintDrawEnable = drawEnable
            if (!drawEnable) {
                it.rootView.findViewById<ImageView>(R.id.iv_brush_btn).visibility = View.GONE
            }
        }
    }

    /**
     * Asks for a VR tab reload by setting needReloadVrTab to true in the shared component store.
     */
    fun reloadVrComponent() {
        vrComponentGlobalStore.needReloadVrTab.value = true
    }

    /**
     * Applies a state snapshot: house change, main control and brush state, timing values, then
     * the online count.
     */
    fun syncAdditionState(stateBean: CurrentStateBean) {
        if (null != stateBean.currentHouse) {
            // A house change is posted with false only when equilProjectInfo reports a different
            // project.
            if (!ProjectInfoBean.equilProjectInfo(stateBean.currentHouse)) {
                LiveBus.channel("changeHouseAction").postValue(Pair(false, stateBean.currentHouse!!))
            }
        }
        //同步状态的时候主控状态
        if (uiConfigStore.hasRecvSyncStateLV.value == true) {
            stateBean.mainControlState?.let {
                this.mainControl(it)
            }
        }
        //同步画笔状态
        if (uiConfigStore.hasRecvSyncStateLV.value == true) {
            stateBean.brushState?.let {
                // Passes showRetryError false, so sync snapshots give the failure toast only on
                // the fifth rejected enable.
                this.paintBrush(it, false)
            }
        }
        //同步间隔
        GlobalCoreParameter.syncStateInterval = stateBean.syncStateInterval
        //同步刷新时间
        GlobalCoreParameter.refreshTime = stateBean.refreshTime
        //更新在线人数
        stateBean.onlineUserCount?.let {
            // Reads the channel's current value and posts only when the integer count differs, so
            // unchanged counts do not notify listeners.
            val liveData = LiveBus.channel("houseUserCount").value as Int?
            if (liveData == null || liveData != it.toInt()) {
                LiveBus.channel("houseUserCount").postValue(it.toInt())
            }
        }
    }

    companion object {
        /**
         * Log tag shared by the Log and LLog calls in this class.
         */
        const val TAG = "IxmeRixManager"
    }
}
