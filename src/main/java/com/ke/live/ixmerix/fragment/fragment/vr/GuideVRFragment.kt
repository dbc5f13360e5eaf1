/*
 * Shows a VR web page for one house-type frame in a guide room tab, along with a house-type sample
 * bar and a full house-type list. Frame changes can come from the shared component state, from
 * list clicks, from resume or from visibility, and each one goes through refreshVrView.
 * refreshVrView either uses the VrDataInfo cached in vrComponentGlobalStore or posts a load
 * request whose result returns through vrComponentLoadingLv. showVrFragment then syncs the frame
 * to liveStateStore according to bit flags, swaps the child VR fragment, and loads the house-type
 * list, which ends in updateFrameUI. setComponentInfo is expected before onViewCreated, because
 * mNavTab and mComponentId key every store call and would otherwise be empty strings.
 */
package com.ke.live.ixmerix.fragment.fragment.vr

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ke.live.architecture.ktx.StoreCreateLazy
import com.ke.live.basemodule.tools.LLog
import com.ke.live.basemodule.utils.GlobalConstants
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.components.R
import com.ke.live.components.widget.ComponentInterface
import com.ke.live.components.widget.bottomlist.housetype.HouseTypeItemView
import com.ke.live.components.widget.bottomlist.housetype.HouseTypeListView
import com.ke.live.components.widget.bottomlist.view.BottomListView
import com.ke.live.framework.core.statistics.LJLiveAppEventMonitorManager
import com.ke.live.ixmerix.IxmeRixControl
import com.ke.live.ixmerix.dig.DigUploadHelper
import com.ke.live.ixmerix.fragment.fragment.base.GuideBaseFragment
import com.ke.live.ixmerix.fragment.fragment.component.CommonPrompterController
import com.ke.live.ixmerix.store.HouseTypeGlobalStore
import com.ke.live.ixmerix.store.LiveGlobalStore
import com.ke.live.ixmerix.store.VrComponentGlobalStore
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ke.live.ixmerix.viewmodel.IxmeRixComponentViewModel
import com.ke.live.ixmerix.viewmodel.IxmeRixViewModel
import com.ke.live.presenter.action.data.LoadingState
import com.ke.live.presenter.bean.HouseTypePreviewItemBean
import com.ke.live.presenter.bean.VrDataInfo
import com.ke.live.presenter.bean.custom.SwitchHouseTypeEvent
import com.ke.live.presenter.bean.resp.HouseTypeListWrapper
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.ComponentState
import com.ke.live.presenter.bean.state.VRState
import com.ke.live.presenter.store.LiveStateStore
import com.ke.live.presenter.store.UIConfigGlobalStore
import com.ke.live.presenter.store.UIStateGlobalStore
import com.ke.live.presenter.utils.ViewUtils
import com.ke.live.presenter.widget.HouseTypeSampleView
import com.ke.live.presenter.widget.dialog.LCommonDialogUtil
import com.ke.live.presenter.widget.prompter.DataList
import com.cydetec.common.vr.webview.VrFragmentUseConfig
import com.cydetec.common.vr.webview.VrWebviewFragment
import com.cydetec.router2.Router

import app.bus.LiveBus

class GuideVRFragment : GuideBaseFragment(), ComponentInterface {

    /**
     * Holds the house-type list (houseTypeLiveData) and its loading result (houseTypeLoading),
     * which is tagged with one of the RECOVERY_* values below.
     */
    private val store: HouseTypeGlobalStore by StoreCreateLazy(HouseTypeGlobalStore::class.java)

    private lateinit var mVrFragmentContainer: FrameLayout
    private lateinit var slidingUpPanelLayout: SlidingUpPanelLayout
    private lateinit var houseTypeSampleView: HouseTypeSampleView
    private lateinit var viewAllTypeList: HouseTypeListView
    /**
     * Assigned in onViewCreated and replaced by each non-self-controlled state update; its
     * houseList tabIndex and index restore the list selection.
     */
    private lateinit var componentState: ComponentState
    /**
     * Set by every refreshVrView call and never set back to false here, so onResume only refreshes
     * until the first refresh has happened.
     */
    private var isLoadedState = false
    /**
     * Null means the list has not arrived yet, and performShowHouseTypeListView then requests a
     * load. An empty list is kept, but the list dialog is not shown for it.
     */
    private var houseTabList: List<HouseTypePreviewItemBean>? = null

    /**
     * Stays null when the prompter is disabled at view creation, so every later prompter call
     * becomes a no-op.
     */
    private var mPrompterController: CommonPrompterController? = null

    /**
     * Read once when the fragment object is constructed, so both view models are scoped to the
     * host activity that existed at that moment.
     */
    private val hostActivityNotNull = GlobalCoreParameter.getHostActivityNotNull()
    private val topicDataViewModel: IxmeRixComponentViewModel by lazy {
        ViewModelProviders.of(hostActivityNotNull)
            .get(IxmeRixComponentViewModel::class.java)
    }

    private val liveStateStore : LiveStateStore by StoreCreateLazy(LiveStateStore::class.java)

    private val liveViewModel: IxmeRixViewModel by lazy {
        ViewModelProviders.of(hostActivityNotNull).get(IxmeRixViewModel::class.java)
    }
    private val liveGlobalStore: LiveGlobalStore by StoreCreateLazy(LiveGlobalStore::class.java)
    private val TAG = "GuideVRFragment"

    private var mNavTab = ""

    private var mComponentId = ""

    /**
     * URL of the page now shown. showVrFragment skips reloading when the same URL comes again, and
     * onDestroyView clears it so a recreated view always loads.
     */
    private var vrUrl: String? = ""

    /**
     * Frame shown or being shown. It starts from the cached VRState or the origin frame and
     * changes only in showVrFragment, and only when the URL differs.
     */
    private var mCurrFrameId = 0L

    private var mVrFragment: Fragment? = null

    private var bottomListView: BottomListView<HouseTypePreviewItemBean, HouseTypeItemView>? = null

    private val vrComponentGlobalStore: VrComponentGlobalStore by StoreCreateLazy(VrComponentGlobalStore::class.java)

    private val uiConfigStore: UIConfigGlobalStore by StoreCreateLazy(UIConfigGlobalStore::class.java)

    private val uiStateStore: UIStateGlobalStore by StoreCreateLazy(UIStateGlobalStore::class.java)

    companion object {
       // The state values are bit masks checked against ENABLE_SYNC (2) and ENABLE_RESET (1): 6 is
       // 0b110 (sync without reset), 7 is 0b111 (sync with reset) and 4 is 0b100 (neither).
       private const val STATE_SYNC_UN_RESET = 6;
       const val STATE_SYNC_RESET = 7;
       const val STATE_UN_SYNC = 4;

        const val ENABLE_SYNC = 2;
        const val ENABLE_RESET = 1;

        // These tag a house-type load request. The houseTypeLoading observer reads the tag back
        // from extra to choose between refreshing the sample bar and opening the list.
        const val RECOVERY_HOUSE_LIST_STATE = Integer.MIN_VALUE
        const val RECOVERY_FRAME_BAR_STATE = 0x40000000
    }

    /**
     * Reports the current frame as a VRState, the same type onViewCreated reads back through
     * getComponentStateByCache.
     */
    override fun getComponentState(): BaseComponent {
        return VRState(mCurrFrameId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.components_fragment_vr_container, container, false)
    }

    /**
     * Both values become keys for liveStateStore and prompter lookups, so they must be set before
     * the view is created.
     */
    override fun setComponentInfo(navTab: String, componentId: String) {
        mNavTab = navTab
        mComponentId = componentId
    }

    override fun setComponentVisiable(isVisiable: Boolean) {

    }

    /**
     * The loading LiveData are reset to null because LiveData hands its last value to new
     * observers; a recreated view would otherwise replay a stale load, while the observers ignore
     * null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destoryVRFragment()
        vrUrl = ""
        vrComponentGlobalStore.vrComponentLoadingLv.setValue(null)
        store.houseTypeLoading.setValue(null)
    }

    override fun onResume() {
        super.onResume()
        // Gives the first resume a refresh of the starting frame with sync on and reset off, in
        // case nothing else has refreshed yet.
        if (!isLoadedState) {
            refreshVrView(mCurrFrameId, STATE_SYNC_UN_RESET)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        componentState = ComponentState.initComponentState(mNavTab)
        mVrFragmentContainer = view.findViewById(R.id.vr_fragment_container);
        houseTypeSampleView = view.findViewById(R.id.house_type_sample_view);
        viewAllTypeList = view.findViewById(R.id.view_all_type_list);
        // A cached VRState for this component keeps the frame it last showed; without one the
        // origin frame is used.
        val componentStateByCache = liveStateStore.getComponentStateByCache(mComponentId) as? VRState
        mCurrFrameId = componentStateByCache?.frameId ?: liveStateStore.getOriginFrameId();
        var viewStub: ViewStub = view.findViewById(R.id.view_stub_prompter)
        slidingUpPanelLayout = viewStub.inflate() as SlidingUpPanelLayout
        // The prompter flag is read only once here, so a later change to it does not create or
        // remove the controller.
        if (uiConfigStore.isShowPrompterLV.value == true) {
            mPrompterController = CommonPrompterController(slidingUpPanelLayout, childFragmentManager)
        }

        initObserver()
        liveStateStore.staticCheckDeviceNotify = true
        // Applies the current state at once. Unlike the observer, it skips the isSelfControl check
        // and does not change the VR frame.
        val componentState: LiveData<ComponentState>? = liveStateStore.getComponentState(mNavTab)
        componentState?.value?.let {
            this.componentState = it
            if (it.houseList?.state == true) {
                performShowHouseTypeListView()
            } else {
                if (viewAllTypeList.visibility == View.VISIBLE) {
                    viewAllTypeList.visibility = View.GONE
                }
            }
        }
    }

    private fun initObserver() {
        liveGlobalStore.prompterLiveData.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Keeps only the entry for this tab, then passes along the prompter list whose key
                // is the current frame id as text, or null when there is none.
                val hashmap = LinkedHashMap<String, Map<String, List<DataList>>>()
                for (entry in it) {
                    if (entry.key == mNavTab) {
                        hashmap[entry.key] = entry.value
                    }
                }
                for (entry in hashmap) {
                    if (entry.value.isNotEmpty()) {
                        mPrompterController?.setDataSet(entry.value.get(mCurrFrameId.toString()))
                    }
                }
            }
        })

        liveStateStore.getComponentState(mNavTab)?.observe(viewLifecycleOwner, Observer {
            // Self-controlled states are ignored. A frame change coming from shared state uses
            // STATE_UN_SYNC, which has no sync bit, so showVrFragment does not write the frame
            // back to liveStateStore.
            if (it != null && !it.isSelfControl()) {
                componentState = it
                if (it.houseList?.state == true) {
                    performShowHouseTypeListView()
                } else {
                    if (viewAllTypeList.visibility == View.VISIBLE) {
                        viewAllTypeList.visibility = View.GONE
                    }
                }
                if (mCurrFrameId != it.frameId) {
                    refreshVrView(it.frameId, STATE_UN_SYNC)
                }
            }
        })

        // A tap marks the click as manual, which lets onVisibilityChanged refresh later, records
        // the list as open at position 0 of tab 0, and shows it.
        houseTypeSampleView.setOnClickListener {
            DigUploadHelper.uploadClickDigByModule(26)
            ViewUtils.checkQuickClick(it)
            GlobalCoreParameter.isManualClick = true;
            liveStateStore.updateHouseList(mNavTab, true, 0, 0)
            performShowHouseTypeListView()
            LiveBus.get(GlobalConstants.LiveBusKey.VIEW_CLICK_STATE)
                .postValue(Triple("housetTypeClick", null, null))
        }

        store.houseTypeLoading.observe(viewLifecycleOwner, Observer<LoadingState> {
            it?.let { loadingState ->
                val arrayList = ArrayList<Pair<String, String>>()
                arrayList.add(Pair("state", loadingState.state.toString()))
                arrayList.add(Pair("extra", loadingState.extra.toString()))
                arrayList.add(Pair("currFrameId", mCurrFrameId.toString()))
                arrayList.add(Pair("listSize", "${houseTabList?.size}"))
                LJLiveAppEventMonitorManager.logWithEventType(
                    "LiveGuideRoom", "264",
                    GlobalCoreParameter.getGuideCommonEventData(arrayList),
                    LinkedHashMap<String, Any>()
                )

                // Only state 2 acts. extra tells which request started the load:
                // RECOVERY_FRAME_BAR_STATE refreshes the sample bar, RECOVERY_HOUSE_LIST_STATE
                // opens the list, and any other value does nothing.
                if (loadingState.state == 2) {
                    LLog.d(TAG,"doShowHouseTypeListDialog loading houseTabList extra:"+loadingState.extra)
                    when (loadingState.extra) {
                        RECOVERY_FRAME_BAR_STATE -> {
                            LLog.d(TAG,"doShowHouseTypeListDialog rec bar houseTabList")
                            updateFrameUI()
                        }
                        RECOVERY_HOUSE_LIST_STATE -> {
                            LLog.d(TAG,"doShowHouseTypeListDialog  rec list houseTabList")
                            doShowHouseTypeListDialog()
                        }
                    }
                }
            }
        })

        store.houseTypeLiveData.observe(viewLifecycleOwner, Observer<HouseTypeListWrapper> {
            LLog.d(TAG,"doShowHouseTypeListDialog realydata houseTabList")
            // Every delivery replaces houseTabList, even when it is null, and updates the expand
            // arrow of the sample bar.
            setHouseTabList(it?.frameList)
        })

        viewAllTypeList.setMItemClickCallback(object : (HouseTypePreviewItemBean) -> Unit {
            override fun invoke(bean: HouseTypePreviewItemBean) {
                // Tapping the frame already shown only closes the list through shared state. A
                // frame without VR (hasVr other than 1) goes straight to the tips dialog.
                if (bean.frameId != mCurrFrameId) {
                    DigUploadHelper.uploadClickDigByModule(22)
                    if (bean.hasVr == 1) {
                        // needTips is true here, so if this frame turns out to have an empty URL
                        // or fails to load, the user sees the tips dialog instead of falling back
                        // to the origin frame.
                        refreshVrView(bean.frameId, STATE_SYNC_RESET, true)
                    } else {
                        showTipsDialog(bean.frameId)
                    }
                } else {
                    liveStateStore.updateHouseList(mNavTab, false, 0, 0)
                }
            }
        })

        viewAllTypeList.setMItemStateCallback(object : Function2<Int, Int, Unit> {
            override fun invoke(position: Int, tabIndex: Int) {
                // Selection changes are written to shared state only while the list is on screen.
                if (viewAllTypeList.visibility == View.VISIBLE) {
                    DigUploadHelper.uploadClickDigByModule(23)
                    liveStateStore.updateHouseList(mNavTab, true, position, tabIndex)
                }
            }
        })
        viewAllTypeList.setMCloseListener(object : (Boolean) -> Unit {
            override fun invoke(p1: Boolean) {
                viewAllTypeList.visibility = View.GONE
                if (!p1) {
                    DigUploadHelper.uploadClickDigByModule(21)
                }
                liveStateStore.updateHouseList(mNavTab, false, 0, 0)
            }
        })

        vrComponentGlobalStore.vrComponentLoadingLv.observe(viewLifecycleOwner, Observer<LoadingState> {
            if (it == null) {
                return@Observer
            }

            if (it.extra is Triple<*, *, *>) {
                // The unchecked cast matches the Triple(frameId, state, needTips) that
                // refreshVrView posts. Its first item can be null, because refreshVrView posts
                // null for frame 0.
                val extra = it.extra as Triple<Long, Int, Boolean>
                // A result for state 2 is dropped while this fragment is not visible, and nothing
                // here retries it.
                if (it.state == 2 && isFragmentVisible()) {
                    val info: VrDataInfo? = vrComponentGlobalStore.vrComponentMap[extra.first]
                    info?.let {
                        showVrFragment(
                            it.vrUrl,
                            info.coverUrl,
                            extra.first,
                            extra.second,
                            extra.third
                        )
                    }
                } else if (it.state == 4) {
                    // State 4 means loading failed. If tips were asked for, the user is offered
                    // the house type tab; otherwise the view falls back to the origin frame,
                    // unless the failed load was the origin frame itself.
                    if (extra.third == true) {
                        showTipsDialog(extra.first)
                    } else if (((extra.first as Long?) ?: 0L) != liveStateStore.getOriginFrameId()) {
                        refreshVrView(liveStateStore.getOriginFrameId(), extra.second)
                    }
                }

                // Every loading state with a Triple extra is logged, including states other than 2
                // and 4.
                val arrayList = ArrayList<Pair<String, String>>()
                arrayList.add(Pair("state", it.state.toString()))
                arrayList.add(Pair("extra", it.extra.toString()))
                LJLiveAppEventMonitorManager.logWithEventType(
                    "LiveGuideRoom", "261",
                    GlobalCoreParameter.getGuideCommonEventData(arrayList),
                    LinkedHashMap<String, Any>()
                )
            }
        })

        vrComponentGlobalStore.needReloadVrTab.observe(viewLifecycleOwner, Observer {
            if (it == null) return@Observer
            // A reload request clears the cached VR info and reloads the current frame, but only
            // when something was cached.
            if (vrComponentGlobalStore.vrComponentMap.size > 0) {
                vrComponentGlobalStore.vrComponentMap.clear()
                refreshVrView(mCurrFrameId, STATE_SYNC_UN_RESET)
            }
        })

        uiConfigStore.vrHouseTabTopMarginLV.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it == null) return@Observer
            val layoutParams = houseTypeSampleView.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = it
        })

        uiConfigStore.isHiddenUIFrameLV.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            if (it == null) return@Observer
            // Example: with the frame UI not hidden but houseTabList still null, the bar stays
            // GONE until it is set visible again by another path such as updateFrameUI.
            houseTypeSampleView.visibility =  if (it || houseTabList.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
    }

    private fun doShowHouseTypeListDialog(){
        LLog.d(TAG,"doShowHouseTypeListDialog  houseTabList size:"+houseTabList?.size)
        // A null or empty list shows nothing. Otherwise the saved tab and index from
        // componentState are applied to the new list view.
        if ((houseTabList?.size ?: 0) > 0) {
            bottomListView = HouseTypeListView.showTypeList(context!!, houseTabList, viewAllTypeList)
            viewAllTypeList.bringToFront()
            viewAllTypeList.requestLayout()

            DigUploadHelper.uploadClickDig("41386")
            DigUploadHelper.uploadViewDigByModule(201)

            componentState.houseList?.let {
                bottomListView?.setHouseTypeState(it.tabIndex, it.index, true)
            }
        }
    }

    private fun getVrUrlAppendParams(rawUrl: String?): String? {
        if (rawUrl == null || rawUrl.isEmpty()) {
            return null
        }
        // strip leading and trailing whitespace/control characters
        var len = rawUrl.length - 1
        var st = 0
        var flag = 0
        // While flag is 0, st moves past leading blanks; once a non-blank is found, flag turns to
        // 1 and len moves back past trailing blanks. For "  " st reaches 2 and the result is
        // empty.
        while (st <= len) {
            val beginSpace = if (flag == 0) rawUrl.get(st) <= ' ' else rawUrl.get(len) <= ' '
            if (flag == 0) {
                if (!beginSpace) flag = 1 else st++
            } else {
                if (beginSpace) len-- else break
            }
        }

        val finalUrl = rawUrl.subSequence(st, len + 1).toString()
        if (!finalUrl.contains("#")) return finalUrl

        return StringBuilder(finalUrl)
            .insert(
                finalUrl.indexOf("#"),
                "&live_noslidepanel=1&live_noShareAndExit=1"
            )
            .toString()
    }

    private fun performShowHouseTypeListView() {
        // If the list is hidden but unknown, a load tagged RECOVERY_HOUSE_LIST_STATE is requested,
        // which opens the list when it arrives. If the list is already visible, only its selection
        // is synced.
        if (viewAllTypeList.visibility != View.VISIBLE) {
            if (houseTabList != null) {
                doShowHouseTypeListDialog()
            } else {
                topicDataViewModel.loadHouseTypeComponent(RECOVERY_HOUSE_LIST_STATE)
            }
        } else {
            componentState.houseList?.let {
                bottomListView?.setHouseTypeState(it.tabIndex, it.index, true)
            }
        }
    }

    /**
     * A cache hit goes straight to showVrFragment, but a key whose info is null does nothing. A
     * miss posts (frameId, state, needTips), with frame 0 posted as null, and the answer arrives
     * through vrComponentLoadingLv.
     */
    private fun refreshVrView(frameId: Long, state: Int, needTips: Boolean = false) {
        LLog.d(TAG, "[qlm]... refreshVrView frameId:$frameId")
        isLoadedState = true
        val arrayList = ArrayList<Pair<String, String>>()
        arrayList.add(Pair("frameId", frameId.toString()))
        arrayList.add(Pair("state", state.toString()))
        arrayList.add(Pair("isLoad", vrComponentGlobalStore.vrComponentMap.containsKey(frameId).toString()))
        LJLiveAppEventMonitorManager.logWithEventType(
            "LiveGuideRoom", "260",
            GlobalCoreParameter.getGuideCommonEventData(arrayList),
            LinkedHashMap<String, Any>()
        )
        if (vrComponentGlobalStore.vrComponentMap.containsKey(frameId)) {
            val info: VrDataInfo? = vrComponentGlobalStore.vrComponentMap[frameId]
            if (info != null) {
                showVrFragment(info.vrUrl, info.coverUrl, frameId, state, needTips)
            }
        } else {
            liveStateStore.loadVrComponentData.setValue(
                Triple(
                    if (frameId == 0L) null else frameId,
                    state,
                    needTips
                )
            )
        }
    }

    private fun setHouseTabList(houseTabList: List<HouseTypePreviewItemBean>?) {
        this.houseTabList = houseTabList
        // The sample bar offers expansion only when there is more than one frame.
        houseTypeSampleView.setExpandView(houseTabList != null && houseTabList.size > 1)
    }

    private fun loadPrompterInfo() {
        liveViewModel.getPrompterInfo(4, mCurrFrameId.toString(), "", mNavTab)
    }

    private fun loadHouseTypeComponent() {
        val arrayList = ArrayList<Pair<String, String>>()
        LJLiveAppEventMonitorManager.logWithEventType(
            "LiveGuideRoom", "263",
            GlobalCoreParameter.getGuideCommonEventData(arrayList),
            LinkedHashMap<String, Any>()
        )
        // A non-empty cached list is reused at once; otherwise a load tagged
        // RECOVERY_FRAME_BAR_STATE is requested, and its result reaches updateFrameUI through the
        // houseTypeLoading observer.
        val listWrapper = store.houseTypeLiveData.value
        if (listWrapper?.frameList.isNullOrEmpty()) {
            topicDataViewModel.loadHouseTypeComponent(RECOVERY_FRAME_BAR_STATE)
        } else {
            setHouseTabList(listWrapper?.frameList)
            updateFrameUI()
        }
    }

    private fun showVrFragment(vrHouseTypeUrl: String?, coverUrl: String?, frameId: Long, state: Int, needTips: Boolean = false) {
        val arrayList = ArrayList<Pair<String, String>>()
        arrayList.add(Pair("lastVrUrl",vrUrl.toString()))
        arrayList.add(Pair("keyUrl", vrHouseTypeUrl.toString()))
        arrayList.add(Pair("coverUrl", coverUrl.toString()))
        arrayList.add(Pair("frameId", frameId.toString()))
        arrayList.add(Pair("state", state.toString()))
        LJLiveAppEventMonitorManager.logWithEventType(
            "LiveGuideRoom", "262",
            GlobalCoreParameter.getGuideCommonEventData(arrayList),
            LinkedHashMap<String, Any>()
        )
        // An empty URL means this frame has no VR. With needTips set, the user is asked whether to
        // jump to the house type tab. Otherwise the view falls back to the origin frame with the
        // same state, unless this frame already is the origin frame.
        if (TextUtils.isEmpty(vrHouseTypeUrl)) {
            if (needTips) {
                showTipsDialog(frameId)
            } else if (frameId != liveStateStore.getOriginFrameId()) {
                refreshVrView(liveStateStore.getOriginFrameId(), state)
            }
            return
        }
        // The sync runs before the same-URL check, so shared state is updated even when the page
        // stays. Example: state 7 gives 7 and 2 == 2, so it syncs, and 7 and 1 == 1, so reset is
        // true; state 6 syncs with reset false; state 4 skips both.
        if (state and ENABLE_SYNC == ENABLE_SYNC) {
            liveStateStore.updateFrameId(
                mNavTab, frameId, state and ENABLE_RESET == ENABLE_RESET
            )
            liveStateStore.updateComponentInfo(mNavTab, VRState(frameId))
        }
        // If two frames share a URL, returning here leaves mCurrFrameId on the earlier frame.
        if (vrUrl == vrHouseTypeUrl) {
            return
        }
        vrUrl = vrHouseTypeUrl
        mCurrFrameId = frameId
        // Tells listeners on this bus key which frame is now current, paired with the value 2.
        LiveBus.get("localHouseTypeTabState")
            .setValue(Pair(2, mCurrFrameId))
        if (uiConfigStore.isShowPrompterLV.value == true) {
            loadPrompterInfo()
        }
        // The old VR fragment is removed before a new one is made. The new one comes either
        // directly with Lottie turned off or through the router, depending on closeVrLottieAnim.
        destoryVRFragment()
        if (GlobalCoreParameter.closeVrLottieAnim) {
            mVrFragment = VrWebviewFragment.getVrFragment("newhouse_guideroom", GlobalCoreParameter.getHostActivityNotNull())
            (mVrFragment as VrWebviewFragment).useConfig = VrFragmentUseConfig().apply {
                supportLottie = false
            }
        } else {
            mVrFragment = Router.create("lianjiavr://vr/getVrFragment")
                .with("source", "newhouse_guideroom")
                .with("mainContext", GlobalCoreParameter.getHostActivityNotNull())
                .call() as Fragment?
        }

        val urlAppendParams = getVrUrlAppendParams(vrHouseTypeUrl)
        LLog.d(TAG,"vr url is $urlAppendParams")
        // If the router returns no fragment, nothing is attached and the house-type list is not
        // loaded.
        mVrFragment?.also {
            val bundle = Bundle()
            bundle.putString("key_url", urlAppendParams)
            bundle.putString("cover_url",coverUrl)
            it.arguments = bundle
            // A failed commit is only logged; the house-type list still loads so the sample bar
            // stays in step with the frame.
            try {
                childFragmentManager.beginTransaction().replace(R.id.vr_fragment_container, it).commit()
            } catch (t: Throwable) {
                LLog.e(TAG,"replace fragment error")
            }
            loadHouseTypeComponent()
        }
    }

    private fun showTipsDialog(targetFrameId: Long) {
        LCommonDialogUtil.showDialog(
            fragmentManager,
            "提示",
            "暂无样板间素材，是否进入户型查看",
            "确认",
            "取消",
            object : Runnable {
                // With listeners registered, each listener that does not intercept posts its own
                // switch event, so two such listeners post it twice. With no listeners it is
                // posted once.
                override fun run() {
                    if (IxmeRixControl.viewEventListeners.size > 0) {
                        for (listener in IxmeRixControl.viewEventListeners) {
                            if (!listener.onVrHouseItemJumpToHouseTypeTabInterceptor(targetFrameId)) {
                                uiStateStore.switchHouseTypeLD.setValue(SwitchHouseTypeEvent(targetFrameId))
                            }
                        }
                    } else {
                        uiStateStore.switchHouseTypeLD.setValue(SwitchHouseTypeEvent(targetFrameId))
                    }
                }
            })
    }

    private fun destoryVRFragment() {
        if (mVrFragment != null) {
            // Not commitNow, so removal happens later. It is also called from onDestroyView, which
            // runs after the host screen has stopped (its state saved) when the screen closes.
            childFragmentManager.beginTransaction().remove(mVrFragment!!).commitAllowingStateLoss()
            // Clearing the reference makes a second call a no-op until showVrFragment sets a new
            // fragment.
            mVrFragment = null
        }
    }

    private fun updateFrameUI() {
        // The bar is made visible even when houseTabList is null. Every item matching the current
        // frame updates it, so the last match wins, and with no match the old content stays.
        houseTypeSampleView.visibility = View.VISIBLE
        houseTabList?.let { list ->
            val previewItem = arrayListOf<HouseTypePreviewItemBean>()
            list.forEach {
                if (it.frameId == mCurrFrameId) {
                    previewItem.add(it)
                }
            }
            previewItem.forEach {
                houseTypeSampleView.updateView(it.saleState, it.saleStatusText, it.introduction)
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Refreshes only after a manual click has been recorded, with sync on and reset off. The
        // prompter panel is told about every visibility change.
        if (isVisible && GlobalCoreParameter.isManualClick) {
            refreshVrView(mCurrFrameId, STATE_SYNC_UN_RESET)
            liveStateStore.staticCheckDeviceNotify = true
        }
        mPrompterController?.notifyShowPanel(isVisible)
        super.onVisibilityChanged(isVisible)
    }

}
