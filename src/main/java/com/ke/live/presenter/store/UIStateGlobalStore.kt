/*
 * Holds runtime UI state shared across the live screen. Tab tracking, control permission,
 * house-type switches, paint brush, prompter and map visibility are observable LiveData. Nullable
 * plain fields hold the last sent tab id, a paint event and the map. onRelease cleans the LiveData
 * and resets latestRemoteTabId and paintBrushEvent to null.
 */
package com.ke.live.presenter.store

import androidx.lifecycle.MutableLiveData
import com.baidu.mapapi.map.BaiduMap
import com.ke.live.presenter.bean.custom.SwitchHouseTypeEvent
import com.ke.live.presenter.bean.state.ControlPermissionEvent
import com.ke.live.presenter.bean.state.PaintBrushEvent

class UIStateGlobalStore : BaseGlobalStore() {

    val paintBrushLD = MutableLiveData<PaintBrushEvent>()

    /**
     * A plain nullable copy kept beside paintBrushLD, so it can be read without observing.
     * onRelease sets it back to null.
     */
    var paintBrushEvent: PaintBrushEvent? = null

    /** 上一个发送出去的tabId */
    var latestRemoteTabId: String? = null

    val mainControlLD = MutableLiveData<ControlPermissionEvent>()

    val switchHouseTypeLD = MutableLiveData<SwitchHouseTypeEvent>()

    /** 当前信令用户操作的tabId */
    var currTabIdForRemoteLV = MutableLiveData<String>()

    /** 状态列表初始化完成的通知 */
    val stateListInitNotify = MutableLiveData<Boolean>()

    /** 心跳接口中的索引编号 */
    var autoIndexByHeartBeat = MutableLiveData<Int>()

    /** 地图 */
    var baidumap: BaiduMap? = null

    /** 是否被操控 */
    var beControledStateLD = MutableLiveData<Boolean>()

    /** 画笔 */
    var paintStateLD = MutableLiveData<Boolean>()

    val prompterStateLV = MutableLiveData<Boolean>()

    /** 提词器是否显示 */
    val prompterVisiable = MutableLiveData<Boolean>()

    /** 地图tab是否显示 */
    val mapTabVisiableLV = MutableLiveData<Boolean>()

    override fun onRelease() {
        super.onRelease()
        cleanLiveData()
        latestRemoteTabId = null
        paintBrushEvent = null
    }
}
