/*
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk), a cloud service that cannot be had here.
 * Only the members the app calls; groups and their members live in process (ImCloud).
 */
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    INVALID, TIM_GROUP_SYSTEM_ADD_GROUP_REQUEST_TYPE, TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE,
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, TIM_GROUP_SYSTEM_CUSTOM_INFO
}
