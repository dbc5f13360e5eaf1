// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play;

import android.os.Bundle;

public interface SuperPlayerTrack {
    void onSuperPlayerTrack(int event, Bundle param);
}
