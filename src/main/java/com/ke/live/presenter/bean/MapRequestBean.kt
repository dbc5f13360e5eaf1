package com.ke.live.presenter.bean

/** The body of the guide's map requests: the community's place and, for points of interest, their type. */
class MapRequestBean(
    var cityId: String? = null,
    var pointLat: Double? = null,
    var pointLng: Double? = null,
    var resblockName: String? = null,
    var type: String? = null,
    var resourceId: String? = null
)
