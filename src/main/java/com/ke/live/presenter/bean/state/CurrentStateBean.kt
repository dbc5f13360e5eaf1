package com.ke.live.presenter.bean.state

/** The guide room's current state (state request): the house shown, main control and brush. */
class CurrentStateBean(
    var currentHouse: ProjectInfoBean? = null,
    var mainControlState: ControlPermissionEvent? = null,
    var brushState: PaintBrushEvent? = null
)
