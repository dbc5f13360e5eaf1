package com.ke.live.components.widget.tab.bean

/**
 * One tab of the guide's top and sub tab rows: its title, its icons (selected, normal), two colour values
 * (0: the tab's own), the key of the fragment it shows, a free extra value (the sub house biz type) and the
 * id of the nav tab it stands for.
 */
data class TabInfo(
    val tabName: String,
    val iconSelected: String? = null,
    val iconNormal: String? = null,
    val selectedColor: Int = 0,
    val normalColor: Int = 0,
    val key: String? = null,
    var extInfo: String? = null,
    /** The tab's id: the key given (the sub tabs name their component so) unless named apart. */
    val tabId: String? = key
)
