/*
 * Keeps the login state as a cached Boolean computed from AccountManager's stored token, and reads
 * the privacy choice and chosen city from PreferenceHelper. isLoggedIn is the single source that
 * all the negated helpers forward to. onLogin and refreshState recompute it, while clearLoginState
 * removes the stored login and sets it to false without reading anything. The privacy and guide
 * checks read preferences on every call, so they are never cached.
 */
package app.share;

import android.text.TextUtils;

import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.common.SharedPreferenceKey;

import app.account.AccountManager;

/**
 * Whether a user is logged in, and the user's privacy choice. The login state is read from the
 * stored login info (AccountManager) when first asked, and again on login, on refreshState and
 * when the state is cleared. Many callers ask the same question under other names (isLogin,
 * needLogin, isGuest, isLoggedOut, ...): they all answer "not logged in", as their callers read
 * them (true: ask the user to sign in first).
 */
public class LoginManager {

    private static final String KEY_PRIVACY_CHOICE = "privacy_choice";
    /** The choice that agrees to the privacy protocol ("1" declines). */
    private static final String PRIVACY_AGREED = "2";

    private static volatile LoginManager instance;
    /**
     * Null means not read yet. isLoggedIn fills it on the first call, and after that it changes
     * only through refreshState, onLogin and clearLoginState.
     */
    private Boolean loggedIn;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the login state again from the stored login info.
     */
    public void refreshState() {
        LoginInfo info = AccountManager.getInstance2().getLoginInfo();
        // Logged in needs all three: stored login info, its token info and a non-empty token; an
        // empty token "" counts as logged out.
        loggedIn = info != null && info.getTokenInfo() != null
                && !TextUtils.isEmpty(info.getTokenInfo().getToken());
    }

    /**
     * A login was applied (AccountManager.handleLogin).
     */
    public void onLogin() {
        refreshState();
    }

    public boolean isLoggedIn() {
        if (loggedIn == null) {
            refreshState();
        }
        // refreshState always assigns true or false, so loggedIn is not null when it is unboxed
        // here.
        return loggedIn;
    }

    public boolean isLogin() {
        return !isLoggedIn();
    }

    public boolean needLogin() {
        return !isLoggedIn();
    }

    public boolean needsLogin() {
        return !isLoggedIn();
    }

    public boolean isLoggedOut() {
        return !isLoggedIn();
    }

    public boolean isGuest() {
        return !isLoggedIn();
    }

    public boolean isNotLoggedIn() {
        return !isLoggedIn();
    }

    public boolean isNotLogin() {
        return !isLoggedIn();
    }

    /** Features that need an account are closed to a guest. */
    public boolean isRestricted() {
        return !isLoggedIn();
    }

    /** Requests that need an account are not sent for a guest. */
    public boolean isRequestBlocked() {
        return !isLoggedIn();
    }

    /**
     * Forgets the last login (its stored info and token) before a new one is applied.
     */
    public void clearLoginState() {
        PreferenceHelper.getInstance().remove(SharedPreferenceKey.RECORD_LOGIN_INFO);
        PreferenceHelper.getInstance().remove("ACCOUNT_LOGIN_TOKEN");
        // Set directly rather than read back from AccountManager, so later checks report logged
        // out until the next refreshState or onLogin.
        loggedIn = false;
    }

    public void clearSession() {
        clearLoginState();
    }

    /**
     * @param choice "2" agrees to the privacy protocol, "1" declines it
     */
    public void setPrivacyChoice(String choice) {
        PreferenceHelper.getInstance().putString(KEY_PRIVACY_CHOICE, choice);
    }

    /** The privacy protocol is asked until the user has agreed to it. */
    public boolean isPrivacyDialogNeeded() {
        // Before any choice the default "" is read, so the dialog is needed; a stored "1" also
        // keeps it needed.
        return !PRIVACY_AGREED.equals(PreferenceHelper.getInstance().getString(KEY_PRIVACY_CHOICE, ""));
    }

    /** Services that collect data (login sync, push) run only after the user agreed to privacy. */
    public boolean isEnabled() {
        return !isPrivacyDialogNeeded();
    }

    public boolean isPushRequired() {
        return isEnabled();
    }

    /**
     * The guide asks a logged-in user for a city when none is chosen yet (the login sends none).
     */
    public boolean isGuideNeeded() {
        // Only the stored city code is read, and the login state is not checked here; an absent or
        // empty code means the guide is needed.
        return TextUtils.isEmpty(PreferenceHelper.getInstance().getString(SharedPreferenceKey.RECORD_CITY_CODE, ""));
    }
}
