package com.ke.live.presenter.bean.state

/** The synced state of a VR picture component: which VR picture of the set (index) and its state. */
class VrImageSetState(var index: Int, var state: VrImageState?) : BaseComponent()
