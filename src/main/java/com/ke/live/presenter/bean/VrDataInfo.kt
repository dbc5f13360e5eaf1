package com.ke.live.presenter.bean

/** The VR of a house type (or of the house itself) that the guide's VR page shows: its address and cover. */
class VrDataInfo(var vrUrl: String? = null, var coverUrl: String? = null)
