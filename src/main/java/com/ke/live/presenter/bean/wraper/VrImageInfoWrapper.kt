package com.ke.live.presenter.bean.wraper

import com.ke.live.presenter.bean.VrImageInfoBean
import com.ke.live.presenter.bean.tools.ComponentBean

/** A VR picture component (componentType 7): its VR pictures. */
class VrImageInfoWrapper(var vrList: List<VrImageInfoBean> = emptyList()) : ComponentBean()
