/*
 * Remembers in private SharedPreferences whether the guide has been shown: shouldShowGuide returns
 * true until markShown stores the marker string under key "isFirst", and false after that. Both
 * methods use the application context from AppGlobals.
 */
package app.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base2.AppGlobals;

public class GuideFirstStore {


    private static String prefName = "key_guide_first";

    public static boolean shouldShowGuide() {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String isFirst = sp.getString("isFirst","");
        return  TextUtils.isEmpty(isFirst) || !"hasShow".equals(isFirst);
    }

    public static void markShown() {
        SharedPreferences sp = AppGlobals.getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("isFirst", "hasShow");
        edit.apply();
    }


}
