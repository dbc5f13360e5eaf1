package com.ke.live.presenter.bean.tab

/**
 * One component that a top tab lists (NavTabBean.componentList): its type, house type and name, and
 * for a 3D house component its key ("pt_3d_house" for the 3D house, "xm_3d_house" for the house
 * type in 3D), by which the 3D page finds its tab.
 */
class NavComponentBean(
    var componentType: Int = 0,
    var subHouseBizType: Int = 0,
    var name: String? = null,
    var key: String? = null
)
