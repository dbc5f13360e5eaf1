package com.ke.live.presenter.bean

/** One item of the guide's first tab bar: its text and its selected / unselected pictures. */
class FirstTabItemBean(var text: String? = null, var selectedPicUrl: String? = null, var unselectedPicUrl: String? = null)
