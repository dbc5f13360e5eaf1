/*
 * Colors the status bar of an Activity or Window, scaling the color's alpha by a factor. On
 * Lollipop and later it sets the window's status bar color directly and lets content lay out
 * behind the bar. On KitKat it makes the bar translucent and adds a colored view of status-bar
 * height to the decor view. applyStatusBar uses the two static fields as its color and alpha.
 */
package com.cydetec.zhidao.base.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static int statusBarColor = 0x00000000;//状态栏颜色
    /**
     * Defaults to 0, so applyStatusBar gives a fully transparent bar whatever statusBarColor
     * holds, until this is raised.
     */
    public static float statusBarAlpha;//状态栏透明度 范围0~1f

    public StatusBarUtil() {
    }

    public static void applyStatusBar(Activity activity) {
        applyStatusBarColor(activity, statusBarColor, statusBarAlpha);
    }

    public static void applyStatusBarColor(Activity activity, int color,float alpha) {
        applyWindowStatusBar(activity.getWindow(), color, alpha);
    }

    public static void applyWindowStatusBar(Window window, int color, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared so that setStatusBarColor takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(blendColorAlpha(color, alpha));
            int uiFlags = window.getDecorView().getSystemUiVisibility();
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content draw under the status
            // bar while inset values stay steady as system bars show or hide.
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiFlags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no setStatusBarColor, so the bar is made translucent and a colored view
            // is drawn underneath it instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            addStatusBarView((ViewGroup) window.getDecorView(), color, alpha);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            int uiFlags = window.getDecorView().getSystemUiVisibility();
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(uiFlags);
        }

    }

    public static void addStatusBarView(ViewGroup decor, int color, float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int blended = blendColorAlpha(color, alpha);
            View stub = null;
            // A view with id android.R.id.custom already in the decor is reused, so repeated calls
            // recolor one view instead of stacking new ones.
            stub = decor.findViewById(android.R.id.custom);
            // A new view is added only when the blended color is visible. A fully transparent
            // request with no existing view changes nothing.
            if(stub == null && blended != android.graphics.Color.TRANSPARENT){
                stub = new View(decor.getContext());
                stub.setId(android.R.id.custom);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight());
                decor.addView(stub, lp);
            }

            if (stub != null) {
                stub.setBackgroundColor(blended);
            }
        }

    }

    public static int blendColorAlpha(int color, float alphaFactor) {
        int originalAlpha = Color.alpha(color);
        // A color with alpha 0 is treated as opaque, so for colors like 0x00FF0000 the factor
        // alone sets the transparency.
        if (originalAlpha == 0)
            originalAlpha = 255;

        // The result alpha is the original alpha times the factor, truncated: 0x80FF0000 with
        // factor 0.5 gives 128 * 0.5 = 64.
        int a = (int) (((originalAlpha * alphaFactor)));
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(a, r, g, b);
    }
}
