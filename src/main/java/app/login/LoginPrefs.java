/*
 * Static login state and device checks. Three values sit under PreferenceHelper keys: a logged-in
 * flag, a float-login string and a home index, each with a getter and setter. isNetworkAvailable
 * needs mobile data on and a SIM present. canOneLogin also needs the float-login string empty,
 * app.share.LoginManager's isLogin true and PluginUtils.isPlugin false.
 */
package app.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cydetec.zhidao.router.PluginUtils;

import app.share.LoginManager;
import app.share.PreferenceHelper;
import app.base2.AppGlobals;

import java.lang.reflect.Method;

public class LoginPrefs {

    /**
     * Codes that LoginManager.handleResult treats as a token problem; it ends such flows with
     * onLoginClosed, not onLoginFailed.
     */
    public static String errorCodeTokenInvalid = "-20301";
    public static String errorCodeTokenExpired = "-20302";

    public static boolean isLoggedIn() {
        return PreferenceHelper.getInstance().getBoolean("login_state_home", false);
    }

    public static boolean isFloatLoginHidden() {
        // True when the string was never set or is set to ""; any other value, such as "1", counts
        // as shown.
        return TextUtils.isEmpty(PreferenceHelper.getInstance().getString("is_show_float_one_login", ""));
    }

    public static int getLoginHomeIndex() {
        return PreferenceHelper.getInstance().getInt("login_home_index", 0);
    }

    public static boolean isSimReady() {
        TelephonyManager telephonyManager = (TelephonyManager) AppGlobals.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_ABSENT counts as no SIM; every other state, unknown included, counts as
        // ready.
        return telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    public static boolean isMobileDataEnabled() {
        boolean isEnabled = false;
        // Any exception, such as the method being missing or refusing access, leaves the result
        // false.
        try {
            // 通过反射读取隐藏接口 getMobileDataEnabled
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);
            ConnectivityManager connectivityManager = (ConnectivityManager) AppGlobals.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            isEnabled = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
        } catch (Exception e) {
        }
        return isEnabled;
    }

    public static boolean isNetworkAvailable() {
        // Both checks run; the result is true only when mobile data is on and the SIM is not
        // absent.
        boolean sim = isSimReady();
        boolean data = isMobileDataEnabled();
        if (!data) {
            return false;
        }
        return sim;
    }

    public static boolean canOneLogin()  {
        // All four conditions must hold; the left part short-circuits, so a network check that
        // fails skips the preference and isLogin reads.
        return (isNetworkAvailable() && LoginPrefs.isFloatLoginHidden()
                && LoginManager.getInstance().isLogin()) && !PluginUtils.isPlugin();
    }

    public static void setFloatLoginState(String state) {
        PreferenceHelper.getInstance().putString("is_show_float_one_login", state);
    }

    public static void setLoginHomeIndex(int index) {
        PreferenceHelper.getInstance().putInt("login_home_index", index);
    }

    public static void setLoggedIn(boolean b) {
        PreferenceHelper.getInstance().putBoolean("login_state_home", b);
    }
}
