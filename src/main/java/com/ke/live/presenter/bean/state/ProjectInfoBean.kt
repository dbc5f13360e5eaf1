/*
 * Identifies a house by three ids and checks them against the house that GlobalCoreParameter holds
 * as the current one.
 */
package com.ke.live.presenter.bean.state

import android.text.TextUtils
import com.ke.live.basemodule.utils.GlobalCoreParameter

/** The house (project, building, listing) that a guide state or a nav-tab request is about. */
class ProjectInfoBean(var projectId: String? = null, var pId: String? = null, var housedelCode: String? = null) {
    companion object {
        /** Whether the bean names the house being shown now (GlobalCoreParameter). */
        @JvmStatic
        fun equilProjectInfo(info: ProjectInfoBean?): Boolean {
            if (info == null) {
                return false
            }
            // All three ids must match. TextUtils.equals treats two nulls as equal, so a bean
            // whose housedelCode is null matches when the global housedelCode is also null.
            return TextUtils.equals(info.projectId, GlobalCoreParameter.getProjectId())
                    && TextUtils.equals(info.pId, GlobalCoreParameter.getPId())
                    && TextUtils.equals(info.housedelCode, GlobalCoreParameter.getHousedelCode())
        }
    }
}
