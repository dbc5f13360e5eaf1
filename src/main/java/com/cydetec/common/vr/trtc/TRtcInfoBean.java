/*
 * Mutable holder for one callback's details, where each constructor fills only the fields its kind
 * of callback uses and leaves the rest at Java defaults (0 or null).
 */
package com.cydetec.common.vr.trtc;

/**
 * Info part of an RTC callback: the code and message of a warning, the user it concerns, a status
 * (audio available 1/0, the reason a remote user left) and the audio route change (from, to).
 */
public class TRtcInfoBean {
    public int code;
    public String msg;
    public String userId;
    public int status;
    /**
     * No constructor sets fromRoute or toRoute, so callers must assign both route fields directly.
     */
    public int fromRoute;
    public int toRoute;

    public TRtcInfoBean() {
    }

    public TRtcInfoBean(String userId) {
        this.userId = userId;
    }

    public TRtcInfoBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public TRtcInfoBean(int status, String msg, String userId) {
        this.status = status;
        this.msg = msg;
        this.userId = userId;
    }
}
