package com.ke.live.presenter.bean.wraper

import com.ke.live.presenter.bean.ImageInfoBean
import com.ke.live.presenter.bean.tools.ComponentBean

/** A picture component (componentType 1): its pictures. */
class ImageInfoWrapper(var picList: List<ImageInfoBean> = emptyList()) : ComponentBean()
