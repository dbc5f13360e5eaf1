/*
 * Static, stateless helper; its value goes into SigApi's Authorization header.
 */
package com.cydetec.common.vr.rtc.net;

import com.cydetec.common.utils.base.HashUtil;

/**
 * Signs the request for a voice room's signature: the Authorization header is the MD5 of the
 * user's token, the room id and the room's channel, joined by ':'.
 */
public final class RtcSignUtils {
    private RtcSignUtils() {
    }

    public static String getAuthorization(String token, String roomId, String roomChannel) {
        // A null channel counts as empty: token t and room 9 hash the text t:9:, and the result is
        // prefixed with RTC and a space.
        return "RTC " + HashUtil.md5(token + ":" + roomId + ":" + (roomChannel == null ? "" : roomChannel));
    }
}
