package com.ke.live.presenter.bean.tools

/** What every component of the guide (image, map, video, VR, building info ...) carries: its id, type and house type. */
open class ComponentBean(
    var componentId: String? = null,
    var componentType: Int? = null,
    var subHouseBizType: Int? = null
)
