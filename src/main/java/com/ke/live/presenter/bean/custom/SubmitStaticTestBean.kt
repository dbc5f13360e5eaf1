package com.ke.live.presenter.bean.custom

/** The body of a device check result: the room, the user and the check's data. */
class SubmitStaticTestBean(
    var roomId: String? = null,
    var userId: String? = null,
    var data: String? = null
)
