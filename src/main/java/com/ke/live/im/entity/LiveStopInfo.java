/*
 * Reads the end type of a finished live session and reports whether it ended normally or because
 * the anchor lost connection.
 */
package com.ke.live.im.entity;

import android.text.TextUtils;

public class LiveStopInfo {

    //正常结束直播
    private static final String NORMAL_END = "NORMAL_END";
    private static final String ANCHOR_LOST_CONNECTION_END = "ANCHOR_LOST_CONNECTION_END";

    private String endLiveType;

    //是否正常结束直播
    public boolean isNormal(){
        return TextUtils.equals(endLiveType,NORMAL_END);
    }

    //是否是异常结束直播
    public boolean isLostConnection(){
        return TextUtils.equals(endLiveType,ANCHOR_LOST_CONNECTION_END);
    }

}
