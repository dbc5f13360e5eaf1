package com.ke.live.presenter.bean.custom

/** The body of a brush request: the room, the user and whether the brush is to be on (1) or off (0). */
class CustomRequestBean(
    var roomId: String? = null,
    var userId: String? = null,
    var enabled: Int = 0
)
