package com.ke.live.presenter.bean.state

/** The synced state of a picture component: which picture of the set (index) and how it is viewed. */
class ImageSetState(var index: Int, var state: ImageState?) : BaseComponent()
