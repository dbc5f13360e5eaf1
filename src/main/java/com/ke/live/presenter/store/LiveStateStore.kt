/*
 * Holds one LiveData of ComponentState for each top tab. Each user action replaces the value with
 * a new state object, so observers always receive a fresh value. Every update first makes sure the
 * tab's LiveData exists (setComponentState). It then builds the next state from the old one and
 * carries frameId and houseList forward unless the action resets them. currentComponents remembers
 * the chosen component per tab, so updateComponentInfo can stamp the right id. componentStateCache
 * lets a recreated page take its component back. init and onRelease empty everything for the next
 * room.
 */
package com.ke.live.presenter.store

import androidx.lifecycle.MutableLiveData
import com.ke.live.presenter.bean.state.BaseComponent
import com.ke.live.presenter.bean.state.ComponentState

/**
 * The synced state of the guide's components: one LiveData a top tab (its collection type), which
 * the component views observe and the room's state fills.
 */
class LiveStateStore : BaseGlobalStore() {

    /** Whether the room's state was loaded once (the tabs are loaded after it). */
    var isLoadSyncState: Boolean = false

    /**
     * Entries are only added here and never removed one by one; only init and onRelease clear the
     * map.
     */
    val componentStateList: MutableMap<String, MutableLiveData<ComponentState>> = LinkedHashMap()

    fun init() {
        isLoadSyncState = false
        componentStateList.clear()
    }

    /** Makes the state LiveData of a tab (if it has none yet). */
    fun setComponentState(navType: String) {
        if (!componentStateList.containsKey(navType)) {
            componentStateList[navType] = MutableLiveData()
        }
    }

    /**
     * Returns null until setComponentState has run for the tab.
     */
    fun getComponentState(navType: String?): MutableLiveData<ComponentState>? = componentStateList[navType ?: ""]

    /** The component (id "type_bizType") chosen under each top tab, by tab. */
    private val currentComponents: MutableMap<String, Pair<Int, Int>> = LinkedHashMap()
    /** The states that component pages left behind, by component id (a fresh page takes them up). */
    private val componentStateCache: MutableMap<String, BaseComponent> = LinkedHashMap()

    /** The state that this user gave last (updateComponentInfo). */
    var lastComponentState: ComponentState? = null
        private set

    /** Whether the device's static check is due (a 3D or VR page was shown). */
    var staticCheckDeviceNotify: Boolean = false

    /**
     * The property's own setter is already setStaticCheckDeviceNotify on the JVM, so this function
     * gets another name for Java callers.
     */
    @JvmName("markStaticCheckDeviceNotify")
    fun setStaticCheckDeviceNotify(notify: Boolean) {
        staticCheckDeviceNotify = notify
    }

    /** A component page to be recycled (its component id). */
    val recycleComponentLV = MutableLiveData<String>()

    /** A VR tab asks for the VR component of a house type: (frameId or null, state, needTips). */
    val loadVrComponentData = MutableLiveData<Triple<Long?, Int, Boolean>>()

    /** This user chose the component (type, bizType) under the top tab navTab. */
    fun updateComponentTypeAndBizType(navTab: String, componentType: Int, subHouseBizType: Int) {
        currentComponents[navTab] = Pair(componentType, subHouseBizType)
        setComponentState(navTab)
        val old = componentStateList[navTab]?.value
        // The old component is kept only when both type and bizType match. For example, an old
        // state (3, 1) chosen again as (3, 1) keeps its component, while a choice of (3, 2) drops
        // it to null.
        val component = if (old?.componentType == componentType && old.subHouseBizType == subHouseBizType) old.component else null
        // The component id joins type and bizType with an underscore: type 3 with bizType 1 gives
        // "3_1".
        componentStateList[navTab]?.value = ComponentState(navTab, "${componentType}_$subHouseBizType", component, true, componentType, subHouseBizType)
            .also { it.frameId = old?.frameId ?: 0L; it.houseList = old?.houseList }
    }

    /** This user changed the state of the component shown under the top tab navTab. */
    fun updateComponentInfo(navTab: String, component: BaseComponent?) {
        setComponentState(navTab)
        val current = currentComponents[navTab]
        val old = componentStateList[navTab]?.value
        // With a chosen component, the id and type come from it. Otherwise the old state's id and
        // type are kept, and these are null when the tab had no state yet.
        val state = if (current != null) {
            ComponentState(navTab, "${current.first}_${current.second}", component, true, current.first, current.second)
        } else {
            ComponentState(navTab, old?.componentId, component, true, old?.componentType, old?.subHouseBizType)
        }
        state.frameId = old?.frameId ?: 0L
        state.houseList = old?.houseList
        // Only this method sets lastComponentState; the other updates leave it alone.
        lastComponentState = state
        componentStateList[navTab]?.value = state
    }

    /** The house type that a VR page starts from when it has none: 0, the house's own VR. */
    fun getOriginFrameId(): Long = 0L

    /** This user chose the house type frameId under the top tab navTab (reset: the component's own state starts anew). */
    fun updateFrameId(navTab: String, frameId: Long, reset: Boolean = false) {
        setComponentState(navTab)
        // A tab without a value starts from ComponentState.initComponentState.
        val old = componentStateList[navTab]?.value ?: ComponentState.initComponentState(navTab)
        // A reset drops the component to null but keeps the id, type and houseList.
        val state = if (reset) {
            ComponentState(navTab, old.componentId, null, true, old.componentType, old.subHouseBizType).also { it.houseList = old.houseList }
        } else {
            ComponentState(old, true)
        }
        state.frameId = frameId
        componentStateList[navTab]?.value = state
    }

    /** This user opened (state) or closed the house type list of the top tab navTab, at its filter tab and item. */
    fun updateHouseList(navTab: String, state: Boolean, tabIndex: Int, index: Int) {
        setComponentState(navTab)
        val next = ComponentState(componentStateList[navTab]?.value ?: ComponentState.initComponentState(navTab), true)
        // Only houseList changes; the rest comes from the current state or the initial one.
        next.houseList = ComponentState.HouseListState(state, tabIndex, index)
        componentStateList[navTab]?.value = next
    }

    /** Takes the component chosen under the top tab navTab back to the default one (a new house type was picked). */
    fun resetComponentState(navTab: String) {
        setComponentState(navTab)
        // With the choice removed, a later updateComponentInfo takes its id and type from the
        // initial state posted here.
        currentComponents.remove(navTab)
        val old = componentStateList[navTab]?.value
        componentStateList[navTab]?.value = ComponentState.initComponentState(navTab).also {
            it.frameId = old?.frameId ?: 0L
            it.houseList = old?.houseList
        }
    }

    fun setComponentStateByCache(componentId: String, component: BaseComponent?) {
        // A null component removes the cached entry instead of storing null.
        if (component == null) componentStateCache.remove(componentId) else componentStateCache[componentId] = component
    }

    fun getComponentStateByCache(componentId: String?): BaseComponent? = componentStateCache[componentId ?: ""]

    /**
     * Clears the same things as init, plus the choices, the cache, the last state, the
     * static-check flag and the LiveData.
     */
    override fun onRelease() {
        super.onRelease()
        componentStateList.clear()
        isLoadSyncState = false
        currentComponents.clear()
        componentStateCache.clear()
        lastComponentState = null
        staticCheckDeviceNotify = false
        cleanLiveData()
    }
}
