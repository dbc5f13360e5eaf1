// Stand-in for the Lebo (hpplay) screen-casting SDK's screen helper (com.hpplay.common.utils.ScreenUtil), which is
// not served: the width of the screen, as the training's area dialog sizes itself with it.
package com.hpplay.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}
