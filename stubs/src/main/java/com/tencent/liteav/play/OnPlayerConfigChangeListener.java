// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play;

public interface OnPlayerConfigChangeListener {
    void onCurrentPlayMode(int mode);

    void onRestoreLandscape(boolean restore);
}
