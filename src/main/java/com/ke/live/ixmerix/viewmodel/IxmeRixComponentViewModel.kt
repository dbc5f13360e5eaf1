/*
 * Builds request bodies from the global core parameters and hands them to GlobalLiveActions, which
 * carries each answer to the store named on the method; nothing here returns data. The component
 * requests share componentRequest, which reads roomId, projectId, pId, housedelCode and
 * houseBizType at call time, so each request uses the values current at that moment. The per-tab
 * stores in componentGlobalStores are made lazily by initComponentStore and kept by top tab index.
 */
package com.ke.live.ixmerix.viewmodel

import androidx.lifecycle.ViewModel
import com.ke.live.basemodule.utils.GlobalCoreParameter
import com.ke.live.ixmerix.store.ComponentGlobalStore
import com.ke.live.presenter.action.GlobalLiveActions
import com.ke.live.presenter.bean.MapRequestBean
import com.ke.live.presenter.bean.custom.ComponentRequestBean
import com.ke.live.presenter.bean.state.ProjectInfoBean
import com.ke.live.presenter.bean.tab.NavComponentBean
import com.ke.live.utils.GsonUtils

/** The guide's content requests: the top tabs of the house shown, and the stores of its component pages. */
class IxmeRixComponentViewModel : ViewModel() {

    /** The stores of the component pages, by top tab index (released with the guide's view). */
    val componentGlobalStores: MutableMap<Int, ComponentGlobalStore> = LinkedHashMap()

    /** Makes the store of the components of the top tab navIndex (once). */
    fun initComponentStore(navIndex: Int) {
        // A second call for the same index keeps the first store; apply runs outInit before the
        // store enters the map.
        if (!componentGlobalStores.containsKey(navIndex)) {
            componentGlobalStores[navIndex] = ComponentGlobalStore(navIndex).apply { outInit() }
        }
    }

    /** Loads the components that the top tab navIndex lists into its store (componentLv). */
    fun loadComponents(navIndex: Int?, componentList: List<NavComponentBean>?) {
        // A null index goes out as tab 0, and the body carries a null frameId, which stands for
        // the house itself.
        GlobalLiveActions.loadComponents(GsonUtils.toJson(componentRequest(null, componentList)), navIndex ?: 0)
    }

    /**
     * Loads the VR component of a house type (frameId; null for the house itself) for a VR tab; the
     * triple (frameId, state, needTips) comes back with the answer.
     */
    fun loadVrComponents(vrData: Triple<Long?, Int, Boolean>, componentList: List<NavComponentBean>?) {
        // The body keeps a null frameId while the triple passed along turns it into 0L; for
        // example (null, 2, true) becomes (0, 2, true).
        GlobalLiveActions.loadVrComponents(
            GsonUtils.toJson(componentRequest(vrData.first, componentList)),
            Triple(vrData.first ?: 0L, vrData.second, vrData.third)
        )
    }

    /** Loads the house types of the house shown now (HouseTypeGlobalStore.houseTypeLiveData); taskId comes back with the answer. */
    fun loadHouseTypeComponent(taskId: Int) {
        GlobalLiveActions.loadHouseTypeComponent(
            GlobalCoreParameter.getProjectId(),
            GlobalCoreParameter.getPId(),
            GlobalCoreParameter.getHousedelCode(),
            GlobalCoreParameter.getHouseBizType(),
            taskId
        )
    }

    /** Loads the components of the house type frameId (HouseTypeGlobalStore.houseTypeDetailLiveData). */
    fun loadHouseTypeDetail(frameId: Long, componentList: List<NavComponentBean>?) {
        // The frame id goes both inside the body and as a separate argument.
        GlobalLiveActions.loadHouseTypeDetail(GsonUtils.toJson(componentRequest(frameId, componentList)), frameId)
    }

    private fun componentRequest(frameId: Long?, componentList: List<NavComponentBean>?) = ComponentRequestBean(
        GlobalCoreParameter.getRoomId(),
        GlobalCoreParameter.getProjectId(),
        GlobalCoreParameter.getPId(),
        GlobalCoreParameter.getHousedelCode(),
        GlobalCoreParameter.getHouseBizType(),
        frameId,
        componentList
    )

    /** Loads the top tabs of the house shown now (TopNavGlobalStore.topTabListLiveData). */
    fun loadTopTab() {
        // The house goes as a ProjectInfoBean of project id, pId and housedel code; the room, the
        // biz type and the scene go as separate arguments.
        GlobalLiveActions.loadNavTab(
            ProjectInfoBean(GlobalCoreParameter.getProjectId(), GlobalCoreParameter.getPId(), GlobalCoreParameter.getHousedelCode()),
            GlobalCoreParameter.getRoomId(),
            GlobalCoreParameter.getHouseBizType(),
            GlobalCoreParameter.getScene()
        )
    }

    /** Loads the facilities around the community of a map component (FacilityGlobalStore.surroundRoomLiveData). */
    fun loadFacilityMap(cityId: String?, pointLat: Double?, pointLng: Double?, resblockName: String?) {
        GlobalLiveActions.loadFacilityMap(MapRequestBean(cityId, pointLat, pointLng, resblockName))
    }

    /**
     * Loads the pois of one facility type around the community (FacilityGlobalStore.surroundPoiLiveData,
     * and surroundPoiMapLV under "<resblockName>_<type>" with isSelfUpdate).
     */
    fun loadFacilityPoi(
        cityId: String?, pointLat: Double?, pointLng: Double?, resblockName: String?, type: String?,
        isSelfUpdate: Boolean = false
    ) {
        // resourceId is resblockName, an underscore and type; Kotlin writes a null as the text
        // "null", so ("Garden", null) gives "Garden_null".
        GlobalLiveActions.loadFacilityPoi(
            MapRequestBean(cityId, pointLat, pointLng, resblockName, type, resblockName + "_" + type), isSelfUpdate
        )
    }
}
