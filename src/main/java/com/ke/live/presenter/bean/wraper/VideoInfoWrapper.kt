package com.ke.live.presenter.bean.wraper

import com.ke.live.presenter.bean.VideoInfoBean
import com.ke.live.presenter.bean.tools.ComponentBean

/** A video component (componentType 5): its videos. */
class VideoInfoWrapper(var videoList: List<VideoInfoBean> = emptyList()) : ComponentBean()
