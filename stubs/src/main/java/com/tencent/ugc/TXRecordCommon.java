package com.tencent.ugc;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class TXRecordCommon {

    public static class ITXVideoRecordListener {
    }

    public static class TXRecordResult {
    }
}
