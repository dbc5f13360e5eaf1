/*
 * Routes custom messages by type string to parsers that turn the JSON body into an event object
 * and pass it to the caller's callback with a numeric code. The main-control and paintbrush types
 * are dispatched here.
 */
package com.ke.live.ixmerix.manager.tools

import android.text.TextUtils
import com.ke.live.utils.GsonUtils
import com.ke.live.presenter.bean.state.ControlPermissionEvent
import com.ke.live.presenter.bean.state.PaintBrushEvent

object CustomMsgParser {

    private const val COMMON_DIALOG_NOTIFY = "newHouseSales-actionDialog"
    private const val MAIN_CONTROL = "mainControl"//控制权给你
    private const val PAINT_BRUSH = "paintbrush"//画笔
    private const val AGENT_AUTHORIZE = "agentAuthorize"
    private const val TOAST = "toast"


    //控制权限
    private fun handerControlPermission(body: String?, callback: (Int, Any) -> Unit) {
        // A null or empty body, or a parse that yields null, skips the callback.
        if (!TextUtils.isEmpty(body)) {
            val data = GsonUtils.getData(body, ControlPermissionEvent::class.java)
            if (data != null) {
                // Control-permission events carry 2001 and paintbrush events 2002, so one callback
                // can tell them apart.
                callback.invoke(2001, data)
            }
        }
    }

    //画笔控制权限
    private fun handerPaintBrush(body: String?, callback: (Int, Any) -> Unit) {
        if (!TextUtils.isEmpty(body)) {
            val data = GsonUtils.getData(body, PaintBrushEvent::class.java)
            if (data != null) {
                callback.invoke(2002, data)
            }
        }
    }

    fun parseCustomMessage(msgType: String?, omsgBody: String?, callback: (Int, Any) -> Unit) {
        // A null or unmatched type falls through with no callback.
        when (msgType) {
            MAIN_CONTROL -> handerControlPermission(omsgBody, callback)
            PAINT_BRUSH -> handerPaintBrush(omsgBody, callback)
        }
    }
}
