/*
 * Keeps a one-time flag for the reader guide in a private SharedPreferences file; setGuide marks
 * the guide shown, and getGuide reports whether it still needs showing.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydetec.zhidao.base.BaseApplicationLike;

/**
 * 用于存储引导页标记
 */

public class ReaderStore {
    private static String KEY_GUIDE = "key_guide_first";

    public static void setGuide() {
        SharedPreferences settings = BaseApplicationLike.getApplicationContext().getSharedPreferences(KEY_GUIDE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("isFirst", "hasShow");
        editor.apply();
    }

    public static boolean getGuide() {
        SharedPreferences settings = BaseApplicationLike.getApplicationContext().getSharedPreferences(KEY_GUIDE,
                Context.MODE_PRIVATE);
        // getGuide returns true for a missing or empty value and for any value other than
        // "hasShow", so it turns false only after setGuide has stored that exact string.
        String result = settings.getString("isFirst", "");
        if (TextUtils.isEmpty(result)) {
            return true;
        }
        if (!"hasShow".equals(result)) {
            return true;
        }
        return false;
    }


}
