package com.ke.live.presenter.bean.tools

/** What every component of the guide (image, map, video, VR, building info ...) carries: its id, type and house type. */
open class ComponentBean(
    var componentId: String = "",
    var componentType: Int? = null,
    var subHouseBizType: Int? = null,
    /** The tab name of the component (its row of the components list). */
    var name: String? = null,
    /** The house type (frame) that the component belongs to, -1 for none. */
    var frameId: Long = -1
)
