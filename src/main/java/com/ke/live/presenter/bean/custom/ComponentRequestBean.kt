package com.ke.live.presenter.bean.custom

import com.ke.live.presenter.bean.tab.NavComponentBean

/**
 * What the guide asks of the server for a tab's components (GlobalLiveActions.loadComponents,
 * loadVrComponents, loadHouseTypeDetail): the room, the house shown, a house type (frameId, null for
 * the house itself) and the components that the tab lists.
 */
class ComponentRequestBean(
    var roomId: String? = null,
    var projectId: String? = null,
    var pId: String? = null,
    var housedelCode: String? = null,
    var houseBizType: Int = 0,
    var frameId: Long? = null,
    var componentList: List<NavComponentBean>? = null
)
