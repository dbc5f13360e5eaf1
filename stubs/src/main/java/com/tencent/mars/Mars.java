package com.tencent.mars;

/** Stand-in for the Tencent SDK class of this name (cloud service, not available here): only the members the app calls. */
public class Mars {

    public static void init(android.content.Context p0, android.os.Handler p1) {}
    public static void onCreate(boolean p0) {}
    public static void onDestroy() {}
}
