// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.controller;

import android.content.Context;
import android.util.AttributeSet;

/** The bar over a player in its window. */
public class TCVodControllerSmall extends TCVodControllerBase {
    public TCVodControllerSmall(Context context) {
        super(context);
    }

    public TCVodControllerSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
