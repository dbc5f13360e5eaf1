/*
 * Models the room-state answer and turns the JSON data of a state message into the house it names,
 * so callers can compare that house with the one being shown.
 */
package com.ke.live.presenter.bean.state

import com.ke.live.im.entity.Message
import com.ke.live.utils.GsonUtils

/**
 * The guide room's current state (state request): the house shown, main control and brush, the
 * last state message (actionSample: its first payload's data names the house), the sync interval
 * and refresh time, and how many users are in the room.
 */
class CurrentStateBean(
    var currentHouse: ProjectInfoBean? = null,
    var mainControlState: ControlPermissionEvent? = null,
    var brushState: PaintBrushEvent? = null,
    var actionSample: ActionSample? = null,
    var syncStateInterval: Long = 0,
    var refreshTime: Long = 0,
    var onlineUserCount: Long? = null
) {
    /** A guide room message as the room keeps it. */
    class ActionSample(var payload: List<Message.GuidePayload>? = null)
}

/** The house that a state message's data (JSON) names, or null if it names none. */
fun parserToStateBean(data: String?): ProjectInfoBean? {
    // Null or empty data returns null at once, so the parser is never handed nothing to read.
    if (data.isNullOrEmpty()) return null
    return GsonUtils.getData(data, ProjectInfoBean::class.java)
}
