package com.ke.live.presenter.bean.state

import java.io.Serializable

/** The synced state of one VR picture: its place in the set and whether it was opened (tapped). */
data class VrImageState(var position: Int, var open: Boolean) : Serializable
