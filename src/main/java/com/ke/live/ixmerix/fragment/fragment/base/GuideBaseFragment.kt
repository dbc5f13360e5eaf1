/*
 * Base fragment that carries an optional ComponentBean and a userBlackBottom flag, which defaults
 * to true and which subclasses may override.
 */
package com.ke.live.ixmerix.fragment.fragment.base

import com.ke.live.presenter.bean.tools.ComponentBean
import com.ke.live.presenter.widget.fragment.BaseVisibilityFragment

open class GuideBaseFragment : BaseVisibilityFragment() {
    companion object {
        var KEY_COMPONENT_ID = "key_component_id"
    }

    var dataSource: ComponentBean? = null

    open fun userBlackBottom(): Boolean {
        return true
    }
}
