package com.ke.live.presenter.bean.tab

/** The guide's top navigation tabs, as the nav-tab request answers them, and where jumps lead. */
class NavTabList(var navList: List<NavTabBean>? = null, var jumpMap: List<JumpMap>? = null)
