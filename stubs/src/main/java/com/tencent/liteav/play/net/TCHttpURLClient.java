// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.net;

/** The kit's HTTP client; it holds no connection here, so release has nothing to close. */
public class TCHttpURLClient {
    private static final TCHttpURLClient INSTANCE = new TCHttpURLClient();

    public static TCHttpURLClient getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
