package com.ke.live.presenter.bean.state

/** The synced state of the guide's VR page: the house type (frame) whose VR it shows (0: the house's own). */
class VRState(var frameId: Long = 0L) : BaseComponent()
