package com.ke.live.presenter.bean.wraper

import com.ke.live.presenter.bean.tools.ComponentBean

/** A web component (componentType 8): the page's address (a 3D house when the tab has one). */
class WebViewWraper(var house3DUrl: String? = null) : ComponentBean()
