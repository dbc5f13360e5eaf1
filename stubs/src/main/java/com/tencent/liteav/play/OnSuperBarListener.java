// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play;

public interface OnSuperBarListener {
    void controllerBarHideOrShow(boolean show);
}
