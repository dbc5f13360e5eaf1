/*
 * Turns control messages into typed callbacks; only the live-survey type is matched, and its JSON
 * body is parsed into LiveSurvey and handed to the callback with code 2003.
 */
package com.ke.live.ixmerix.manager.tools

import android.text.TextUtils
import com.ke.live.utils.GsonUtils
import com.ke.live.presenter.bean.resp.LiveSurvey

object ControlMsgParser {

    private const val LIVE_SURVEY = "liveSurvey"//直播问卷

    //直播问卷
    private fun handerLiveSurvey(body: String?, callback: (Int, Any) -> Unit) {
        // A null or empty body, or one that parses to null, produces no callback.
        if (!TextUtils.isEmpty(body)) {
            val data = GsonUtils.getData(body, LiveSurvey::class.java)
            if (data != null) {
                callback.invoke(2003, data)
            }
        }
    }

    fun parseControlMessage(msgType: String?, msgBody: String?, callback: (Int, Any) -> Unit) {
        when (msgType) {
            LIVE_SURVEY -> handerLiveSurvey(msgBody, callback)
        }
    }
}
