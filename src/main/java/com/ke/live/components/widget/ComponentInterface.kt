/*
 * Lets the pager's host treat every page alike. getComponentState may return null when a page has
 * nothing to sync, as the building view does.
 */
package com.ke.live.components.widget

import com.ke.live.presenter.bean.state.BaseComponent

/**
 * A component page of the guide (pictures, video, VR pictures, building info, web, 3D house): told
 * which top tab (navTab) and component it shows and when the user sees it; gives its synced state.
 */
interface ComponentInterface {
    fun setComponentInfo(navTab: String, componentId: String)

    fun setComponentVisiable(visiable: Boolean)

    fun getComponentState(): BaseComponent?
}
