package com.tencent.mars;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class BaseEvent {

    public static class ConnectionReceiver {
    }
    public static void onForeground(boolean p0) {}
}
