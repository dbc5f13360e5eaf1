package com.ke.live.presenter.bean.wraper

import com.ke.live.presenter.bean.tools.ComponentBean

/** A building information component (componentType 6): a title, its lines of text and a background picture. */
class BuildingInfoWrapper(
    var title: String? = null,
    var contentList: List<String>? = null,
    var backgroundImg: String? = null
) : ComponentBean()
