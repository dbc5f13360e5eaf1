/*
 * Resolves colors, dimensions, drawables, strings, raw streams and resource ids by name through
 * the context held in the wallet manager's config. Every method goes through getUtilContext, so
 * that config and its context must be set before any call.
 */
package com.renrevio.walletsdk.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;

import java.io.InputStream;

public class BKJFWalletResourceUtils {

    private static Context getUtilContext() {
        return BKJFWalletManager.getInstance().getWalletConfig().getContext();
    }

    public static int getColor(int id) {
        // From Android M the theme-aware overload is called with a null theme; older versions use
        // the single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getUtilContext().getResources().getColor(id, null) : getUtilContext().getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return getUtilContext().getResources().getDimension(id);
    }

    public static Drawable getDrawable(int id) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getUtilContext().getResources().getDrawable(id, null) : getUtilContext().getResources().getDrawable(id);
    }

    public static int getIdForColor(String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package, so callers must check for 0 before using the id.
        return getUtilContext().getResources().getIdentifier(name, "color", getUtilContext().getPackageName());
    }

    public static int getIdForDrawable(String name) {
        return getUtilContext().getResources().getIdentifier(name, "drawable", getUtilContext().getPackageName());
    }

    public static int getIdForId(String name) {
        return getUtilContext().getResources().getIdentifier(name, "id", getUtilContext().getPackageName());
    }

    public static int getIdForLayout(String name) {
        return getUtilContext().getResources().getIdentifier(name, "layout", getUtilContext().getPackageName());
    }

    public static int getIdForString(String name) {
        return getUtilContext().getResources().getIdentifier(name, "string", getUtilContext().getPackageName());
    }

    public static InputStream getInputStremFromRawId(int id) {
        return getUtilContext().getResources().openRawResource(id);
    }

    public static String getString(int id) {
        return getUtilContext().getString(id);
    }

}
