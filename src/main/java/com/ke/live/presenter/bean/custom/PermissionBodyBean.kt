package com.ke.live.presenter.bean.custom

/** The body of a permission exception report: the room, the user and what went wrong. */
class PermissionBodyBean(
    var roomId: String? = null,
    var userId: String? = null,
    var reportMsg: String? = null
)
