package com.ke.live.presenter.bean.state

/** The guide's brush switched on (enabled 1) or off by a user (operatorId), with the toast to show. */
class PaintBrushEvent(
    var enabled: Int = 0,
    var userId: String? = null,
    var isManualClick: Boolean = false,
    var operatorId: String? = null,
    var toast: String? = null
)
