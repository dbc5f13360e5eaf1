package com.ke.live.presenter.bean.state

/** Main control of the guide given (enabled 1) or taken back by a user (operatorId). */
class ControlPermissionEvent(
    var enabled: Int = 0,
    var operatorId: String? = null,
    var description: String? = null,
    var toast: String? = null
)
