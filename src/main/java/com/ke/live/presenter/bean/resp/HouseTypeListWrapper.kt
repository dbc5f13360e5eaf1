package com.ke.live.presenter.bean.resp

import com.ke.live.presenter.bean.HouseTypePreviewItemBean

/** The house types (frames) of the house being shown, as the house-type request answers them. */
class HouseTypeListWrapper(var frameList: List<HouseTypePreviewItemBean>? = null)
