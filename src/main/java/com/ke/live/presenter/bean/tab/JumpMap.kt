package com.ke.live.presenter.bean.tab

/** Where a kind of jump (jumpType) of the guide leads: the tab (collectionType) that shows it. */
class JumpMap(
    var jumpType: String? = null,
    var collectionType: String? = null
)
