package com.ke.live.presenter.bean.tab

/** One top navigation tab: its name, icons and the collection (tab id) that it shows. */
class NavTabBean(
    var name: String? = null,
    var iconSelected: String? = null,
    var iconNormal: String? = null,
    var collectionType: String? = null,
    /** Its place among the tabs (set when the tabs are built). */
    var tabIndex: Int = 0,
    /** The components that the tab shows (its second row of tabs), asked of the server by CommonTabFragment. */
    var componentList: List<NavComponentBean>? = null
)
