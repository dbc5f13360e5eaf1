package com.ke.live.presenter.bean.wraper

import com.ke.live.presenter.bean.tools.ComponentBean

/** A VR component (componentType 4): the VR page's address and its cover picture. */
class VrInfoBeanWrapper(var vrUrl: String? = null, var coverUrl: String? = null) : ComponentBean()
