package com.ke.live.presenter.bean.component

/** What a placeholder page (HolderDFragment) stands for: its top tab, component type and sub house biz type. */
class ComponentHolderInfo(
    var navTab: String? = null,
    var componentType: Int? = null,
    var subHouseBizType: Int? = null
)
